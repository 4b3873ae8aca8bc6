package tech.jalvalor.cracklertbsdk.network

/** The outcome of an [ApiClient] request: the response body on success, else null and a message. */
class DataState<T>(val data: T?, val message: String)
