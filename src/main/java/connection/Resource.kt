package connection

import ua.lormelor.common.models.ApiError

/**
 * State of a screen's request: loading, a value, or an ApiError.
 */
sealed class Resource<out T> {

    open val isLoading: Boolean get() = false

    data class Success<out T>(val data: T) : Resource<T>() {
        val value: T get() = data
    }

    /**
     * The one flag is read as isLoading, value, data, progress, isFirst() and isFullScreen: true
     * while a request runs, false for the idle state before the first one.
     */
    data class Loading<out T>(override val isLoading: Boolean) : Resource<T>() {
        val value: Boolean get() = isLoading
        val data: Boolean get() = isLoading
        val progress: Boolean get() = isLoading
        val isFullScreen: Boolean get() = isLoading
        fun isFirst(): Boolean = isLoading
    }

    data class Failure<out T>(val error: ApiError) : Resource<T>() {
        val exception: ApiError get() = error
        val throwable: ApiError get() = error
        val data: ApiError get() = error
        val message: String get() = error.message
        val status: Int get() = error.status
        val code: Int get() = error.status
    }

    companion object {
        fun <T> success(data: T): Resource<T> = Success(data)

        fun <T> loading(isLoading: Boolean): Resource<T> = Loading(isLoading)

        fun <T> failure(error: ApiError): Resource<T> = Failure(error)

        /** With no arguments: a failure with status 0 and no message. */
        fun <T> failure(status: Int = 0, message: String = ""): Resource<T> = Failure(ApiError(status, message))

        fun <T> error(error: ApiError): Resource<T> = Failure(error)

        fun <T> error(status: Int, message: String): Resource<T> = failure(status, message)

        fun <T> error(message: String): Resource<T> = failure(0, message)

        /** A call that gave no result: status 0, empty message. */
        fun <T> empty(): Resource<T> = failure()

        /** No connection: status -3, as AppRepoImpl reports an offline start. */
        fun <T> networkError(): Resource<T> = failure(-3)
    }
}
