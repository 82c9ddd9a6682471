/*
 * Turns a Retrofit callback with no response body into a coroutine result. A network failure
 * resumes with a network error, a successful HTTP status resumes with success, and any other
 * status resumes with the status and message parsed from the response.
 */
package ua.lormelor.androidtv.viewmodels

import api.ApiErrorParser
import connection.Resource
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The continuation is resumed once per Retrofit call, because Retrofit invokes exactly one of
 * onFailure or onResponse.
 */
class SubscribeCallback(private val continuation: Continuation<Resource<Unit>>) : Callback<Void> {
    override fun onFailure(call: Call<Void>, t: Throwable) {
        continuation.resume(Resource.networkError())
    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (response.isSuccessful) {
            continuation.resume(Resource.success(Unit))
        } else {
            val error = ApiErrorParser.parse(response)
            continuation.resume(Resource.error(error.status, error.message))
        }
    }
}
