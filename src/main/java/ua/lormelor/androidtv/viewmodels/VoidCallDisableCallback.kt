/*
 * Resumes a suspended coroutine with null whatever the outcome, so the caller only waits for the
 * call to finish and learns nothing of its result.
 */
package ua.lormelor.androidtv.viewmodels

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class VoidCallDisableCallback(private val mContinuation: Continuation<Void?>) :
    Callback<Void> {

    override fun onFailure(call: Call<Void>, t: Throwable) {
        mContinuation.resume(null)
    }

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        mContinuation.resume(null)
    }
}
