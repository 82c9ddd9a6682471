/*
 * Adapts an order request callback to a coroutine, resuming with the returned order id on success.
 * It resumes with a bare failure on network errors and with the parsed status and message on any
 * other response.
 */
package ua.lormelor.androidtv.viewmodels

import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ua.lormelor.common.models.plans.OrderResponse

class OrderIdCallback(private val mContinuation: Continuation<Resource<Int>>) :
    Callback<OrderResponse> {
    override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
        // Needs both a 2xx status and a body; an empty 2xx reply is reported through
        // ApiErrorParser like an error status.
        if (response.isSuccessful && response.body() != null) {
            val orderId = response.body()!!.orderId
            mContinuation.resume(Resource.success(orderId))
        } else {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
        }
    }
}
