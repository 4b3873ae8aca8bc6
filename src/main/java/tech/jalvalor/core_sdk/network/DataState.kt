package tech.jalvalor.core_sdk.network

import androidx.annotation.Keep

/** The outcome of an ApiClient request: the response body on success, else an error message. */
@Keep
class DataState<T>(val data: T?, val message: String) {
    companion object {
        fun <T> loading(): DataState<T> = DataState(null, "")

        fun <T> success(data: T): DataState<T> = DataState(data, "")

        fun <T> error(message: String): DataState<T> = DataState(null, message)
    }
}
