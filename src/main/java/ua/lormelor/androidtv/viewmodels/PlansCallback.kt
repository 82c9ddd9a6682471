/*
 * Resumes a suspended coroutine with the list of plans from a plans response. Connection errors
 * give a detail-free failure, and unsuccessful or bodiless replies give the status and message
 * parsed from the response.
 */
package ua.lormelor.androidtv.viewmodels

import api.ApiErrorParser
import connection.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import ua.lormelor.common.models.plans.Plan
import ua.lormelor.common.models.plans.PlansResponse

class PlansCallback(private val mContinuation: Continuation<Resource<List<Plan>>>) :
    Callback<PlansResponse> {

    override fun onFailure(call: Call<PlansResponse>, t: Throwable) {
        mContinuation.resume(Resource.failure())
    }

    override fun onResponse(call: Call<PlansResponse>, response: Response<PlansResponse>) {
        if (response.isSuccessful && response.body() != null) {
            // The plans list from the body is handed over unchanged, so an empty list still counts
            // as success.
            mContinuation.resume(Resource.success(response.body()!!.plans))
        } else {
            val e = ApiErrorParser.parse(response)
            mContinuation.resume(Resource.error(e.status, e.message))
        }
    }
}
