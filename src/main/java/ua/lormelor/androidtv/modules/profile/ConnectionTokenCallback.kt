/*
 * Bridges the connection-token Retrofit callback to a suspended coroutine. Each branch resumes the
 * waiting caller once, with a Resource<String> built from the outcome.
 */
package ua.lormelor.androidtv.modules.profile

import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ConnectionTokenCallback(private val continuation: Continuation<Resource<String>>) :
    Callback<Map<String, String>> {
    override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
        // A failure whose message contains "timeout" becomes an error with status 0. Any other
        // failure, including one with a null message, resumes with an empty resource.
        if (t.message?.contains("timeout") == true) {
            continuation.resume(Resource.error(0, "timeout"))
        } else {
            continuation.resume(Resource.empty())
        }
    }

    override fun onResponse(
        call: Call<Map<String, String>>,
        response: Response<Map<String, String>>,
    ) {
        if (response.isSuccessful && response.body() != null) {
            // On success, the token is read from the "token" key of the response map.
            val result = response.body()!!["token"]!!
            continuation.resume(Resource.success(result))
        } else {
            with(ApiErrorParser.parse(response)) {
                // A failed response whose parsed error has no message resumes empty rather than as
                // an error.
                if (message != null)
                    continuation.resume(Resource.error(status, message))
                else
                    continuation.resume(Resource.empty())
            }
        }
    }

}
