package com.opera.ads.network

import ads.config.JsonConfig
import java.io.IOException
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromStream
import okhttp3.Response

/** Processes the http response. Runs on thread where response is read. */
fun interface ResponseHandler2 {
    /** Should return result. */
    @Throws(IOException::class)
    fun parse(response: Response): Any?

    companion object {
        /** Just discards the response ignoring content. */
        @JvmField
        val discardHandler: ResponseHandler2 = ResponseHandler2 { Unit }

        /** Returns response body as String. */
        @JvmField
        val stringHandler: ResponseHandler2 = ResponseHandler2 { it.body!!.string() }
    }

    /** Implementation to parse response using JSON with optional configuration. */
    class JsonResponseHandler<T>(
        private val deserializer: DeserializationStrategy<T>,
        private val json: Json = JsonConfig.defaultJson(),
    ) : ResponseHandler2 {
        /**
         * Streams the body into the decoder without reading it into a String first; a null body
         * throws NullPointerException.
         */
        override fun parse(response: Response): T = json.decodeFromStream(deserializer, response.body!!.byteStream())
    }
}
