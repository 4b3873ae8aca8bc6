/*
 * Adds the log records to a request's post parameters as a "messages" array. Each record's
 * timestamp and text are kept in list order, and an empty list yields an empty array.
 */
package com.braviria.internal

import org.json.JSONArray
import org.json.JSONObject

internal class MessagesJsonMapper(private val messages: ArrayList<LogRecord>) : Function1<PendingRequest, Unit> {

    override fun invoke(request: PendingRequest) {
        val array = JSONArray()
        for (logRecord in messages) {
            array.put(JSONObject().apply {
                put("tsMs", logRecord.timestamp)
                put("msg", logRecord.msg)
            })
        }
        request.postParams.put("messages", array)
    }
}
