package data

import com.google.gson.Gson
import com.google.gson.JsonParseException
import retrofit2.HttpException
import ua.lormelor.common.models.ApiError
import java.io.IOException

/**
 * Outcome of a backend call: the value, or the ApiError the server (or the network) gave.
 */
sealed class Result<out T> {

    data class Success<out T>(val value: T) : Result<T>() {
        val data: T get() = value
    }

    data class Failure(val error: ApiError) : Result<Nothing>() {
        val exception: ApiError get() = error
        val value: ApiError get() = error
    }

    fun getOrNull(): T? = (this as? Success)?.value

    fun errorOrNull(): ApiError? = (this as? Failure)?.error

    companion object {
        fun <T> success(value: T): Result<T> = Success(value)

        fun failure(error: ApiError): Result<Nothing> = Failure(error)

        fun error(error: ApiError): Result<Nothing> = Failure(error)

        /** A call that gave no result: status 0, empty message. */
        fun empty(): Result<Nothing> = Failure(ApiError(0, ""))

        /** No connection: status -3, as AppRepoImpl reports an offline start. */
        fun networkError(): Result<Nothing> = Failure(ApiError(-3, ""))

        /**
         * Reads an HTTP error body such as {"status_code":404,"message":"Not found"}. A missing or
         * unreadable body gives status 0 and an empty message.
         */
        fun parseError(body: String?): ApiError {
            val error = try {
                Gson().fromJson(body, ApiError::class.java)
            } catch (e: JsonParseException) {
                null
            }
            return error ?: ApiError(0, "")
        }

        /**
         * Runs a suspending Retrofit call. A non-2xx answer becomes a Failure with the ApiError of
         * its body, an I/O failure a networkError().
         */
        suspend fun <T> apiCall(call: suspend () -> T): Result<T> = try {
            Success(call())
        } catch (e: HttpException) {
            Failure(parseError(e.response()?.errorBody()?.string()))
        } catch (e: IOException) {
            networkError()
        }

        suspend fun <T> safeApiCall(call: suspend () -> T): Result<T> = apiCall(call)
    }
}
