/*
 * Requests an order and, on success, stores the returned order id in SharedPreferences under mKey
 * before resuming the waiting coroutine with it. Network errors resume with an empty failure,
 * other responses with the parsed status and message.
 */
package ua.lormelor.androidtv.viewmodels

import android.content.SharedPreferences
import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ua.lormelor.common.models.plans.OrderResponse

class SaveOrderIdCallback(
    private val mPreferences: SharedPreferences,
    private val mKey: String,
    private val mContinuation: Continuation<Resource<Int>>
) : Callback<OrderResponse> {

    override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
        if (response.isSuccessful && response.body() != null) {
            val orderId = response.body()!!.orderId
            // commit() writes synchronously, so the id is already stored when the coroutine
            // resumes; on the error paths nothing is written and any earlier value under mKey
            // stays.
            mPreferences.edit().putInt(mKey, orderId).commit()
            mContinuation.resume(Resource.success(orderId))
        } else {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
        }
    }
}
