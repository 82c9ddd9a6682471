/*
 * Maps a call with no response body to a Resource<Unit> for a suspended coroutine: success, an
 * empty failure on network errors, or the parsed error status and message.
 */
package ua.lormelor.androidtv.viewmodels

import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class VoidResourceCallback(private val mContinuation: Continuation<Resource<Unit>>) :
    Callback<Void> {

    override fun onFailure(call: Call<Void>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // Only the status is checked because a Void body is never read; any 2xx counts as success.
        if (response.isSuccessful) {
            mContinuation.resume(Resource.success(Unit))
        } else {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
        }
    }
}
