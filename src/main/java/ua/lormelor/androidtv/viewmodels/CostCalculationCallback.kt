/*
 * Turns an asynchronous Retrofit cost-calculation call into a result for a suspended coroutine.
 * Every outcome resumes the continuation with a Resource: the cost on success, an empty failure on
 * network errors, and the parsed status and message otherwise.
 */
package ua.lormelor.androidtv.viewmodels

import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ua.lormelor.common.models.CostCalculationResponse

class CostCalculationCallback(private val mContinuation: Continuation<Resource<Float>>) :
    Callback<CostCalculationResponse> {

    override fun onFailure(call: Call<CostCalculationResponse>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<CostCalculationResponse>, response: Response<CostCalculationResponse>) {
        // A 2xx status alone is not enough: a 2xx reply with no body, such as 204, falls to the
        // error branch.
        if (response.isSuccessful && response.body() != null) {
            mContinuation.resume(Resource.success(response.body()!!.cost))
        } else {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
        }
    }
}
