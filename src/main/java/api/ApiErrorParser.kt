package api

import data.Result
import retrofit2.Response
import ua.lormelor.common.models.ApiError

object ApiErrorParser {
    /** The ApiError in the body of a non-2xx response; see Result.parseError. */
    fun parse(response: Response<*>): ApiError = Result.parseError(response.errorBody()?.string())

    fun parseError(response: Response<*>): ApiError = parse(response)

    /** 401 from HTTP, and 516, the backend's status for a session it no longer accepts. */
    fun isAuthError(status: Int): Boolean = status == 401 || status == 516
}
