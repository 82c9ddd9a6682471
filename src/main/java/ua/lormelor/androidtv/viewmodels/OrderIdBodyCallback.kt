/*
 * Resumes a suspended coroutine with the order id from an order response. Network errors give an
 * empty failure Resource, and a missing body gives the status and message parsed by
 * ApiErrorParser.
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

class OrderIdBodyCallback(private val mContinuation: Continuation<Resource<Int>>) :
    Callback<OrderResponse> {

    override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {
        // Retrofit leaves body() null for non-2xx responses, so this null check alone also sends
        // error statuses to the else branch.
        if (response.body() != null) {
            val orderId = response.body()!!.orderId
            mContinuation.resume(Resource.success(orderId))
        } else {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
        }
    }
}
