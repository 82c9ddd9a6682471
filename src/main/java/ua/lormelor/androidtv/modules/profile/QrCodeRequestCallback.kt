/*
 * Adapts the QR code request's Retrofit callback to a coroutine continuation. It resumes with a
 * Resource<QrCode> built from the response.
 */
package ua.lormelor.androidtv.modules.profile

import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ua.lormelor.common.models.QrCode
import ua.lormelor.common.models.QrCodeResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class QrCodeRequestCallback(private val continuation: Continuation<Resource<QrCode>>) :
    Callback<QrCodeResponse> {
    override fun onFailure(call: Call<QrCodeResponse>, t: Throwable) {
        // Every transport failure, timeouts included, resumes with an empty resource and no error
        // detail.
        continuation.resume(Resource.empty())
    }

    override fun onResponse(call: Call<QrCodeResponse>, response: Response<QrCodeResponse>) {
        if (response.isSuccessful) {
            val result = response.body()
            if (result != null)
                // Only the data field of the response wrapper is passed on. A successful response
                // with no body resumes empty.
                continuation.resume(Resource.success(result.data))
            else
                continuation.resume(Resource.empty())
        } else {
            with(ApiErrorParser.parse(response)) {
                // Unlike ConnectionTokenCallback, a missing parsed message still yields an error,
                // with an empty string as its text.
                continuation.resume(Resource.error(status, message ?: ""))
            }
        }
    }

}
