package api

import data.Result
import retrofit2.Response
import ua.lormelor.common.models.ApiError

/** Reads the backend's error answers: {"status_code": N, "message": "..."} in the body of a failed call. */
object ApiErrorParser {
    /** The body's error; a failed call without one gives its HTTP status and an empty message. */
    @JvmStatic
    fun <T> parse(response: Response<T>): ApiError {
        val error = Result.parseError(response.errorBody()?.string())
        return if (error.status == 0 && !response.isSuccessful) ApiError(response.code(), error.message ?: "") else error
    }

    @JvmStatic
    fun <T> parseError(response: Response<T>): ApiError = parse(response)

    /** The session is gone: HTTP 401, or the backend's own status 516. */
    @JvmStatic
    fun isAuthError(status: Int): Boolean = status == 401 || status == 516

    /** The stream may not be watched (no rights, or no such stream): the player falls back to another one. */
    @JvmStatic
    fun shouldFallback(status: Int): Boolean = status == 403 || status == 404
}
