package com.braviria.internal

import org.json.JSONObject

/**
 * Base of the API's JSON answers: the body's own fields are read by the subclasses; the envelope
 * gives the server time and, on failure, an error code and message.
 */
internal open class JsonModel(val json: JSONObject) {
    /** The server's time; 0 when the answer carries none. */
    val serverTimestamp: Long = json.optLong("tsServer", 0L)

    /** Int.MIN_VALUE when the answer carries no error. */
    val errorCode: Int = json.optInt("errorCode", Int.MIN_VALUE)

    val errorMessage: String = json.optString("errorMessage")
}
