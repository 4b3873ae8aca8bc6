package com.braviria.internal

import java.util.UUID
import org.json.JSONObject

/**
 * One user session as SessionManager keeps it and sends it with every message: its id, start (in
 * seconds) and the ads shown, the ad errors and the max and average prices within it. Persisted
 * as JSON between app launches.
 */
internal class SessionData(
    val id: String = UUID.randomUUID().toString(),
    val start: Long = System.currentTimeMillis() / 1000,
    var adsShown: Int = 0,
    var adsErrors: Int = 0,
    var adsMaxPrice: Double = 0.0,
    var adsAvgPrice: Double = 0.0,
) {
    constructor(json: JSONObject) : this(
        json.getString("id"),
        json.getLong("start"),
        json.optInt("adsShown"),
        json.optInt("adsErrors"),
        json.optDouble("adsMaxPrice", 0.0),
        json.optDouble("adsAvgPrice", 0.0),
    )

    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("start", start)
        .put("adsShown", adsShown)
        .put("adsErrors", adsErrors)
        .put("adsMaxPrice", adsMaxPrice)
        .put("adsAvgPrice", adsAvgPrice)
}
