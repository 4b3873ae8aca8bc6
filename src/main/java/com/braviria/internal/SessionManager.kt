/*
 * Tracks the analytics session: it starts one, replaces it after a long enough idle gap and
 * reports a previously saved session as ended. persistSession records when the app went idle and
 * saves the current session as JSON in preferences. A later startSession compares that idle gap
 * with config.sessionTimeout to decide whether to begin a new SessionData. The first startSession
 * always emits session_start; a saved session with a different id then produces a session_end
 * event, and the saved copy is cleared.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONException
import org.json.JSONObject

internal class SessionManager(
    private val config: ConfigResolver,
    private val eventTracker: EventTracker,
    private val prefProvider: Lazy<SharedPreferences>
) {

    @Volatile
    internal var cachedSession: SessionHolder? = null

    private val lastActiveTime = AtomicLong()
    private val started = AtomicBoolean(false)

    @Volatile
    var session = SessionData()

    fun startSession() {
        // Early exits skip only the session_start event; the cached session is still checked below
        run {
            // After the first call, a new session starts only if persistSession has stored a
            // timestamp since; the check is repeated inside the lock so that two racing callers
            // cannot both start one.
            if (started.getAndSet(true)) {
                if (lastActiveTime.get() <= 0) return@run
                synchronized(this) {
                    if (lastActiveTime.get() <= 0) return@run
                    // getAndSet(0) uses up the timestamp, so each idle period can start at most
                    // one session; e.g. with a timeout of 30000, a gap of 45000 ms starts a new
                    // session and a gap of 20000 ms does not.
                    if (System.currentTimeMillis() - lastActiveTime.getAndSet(0) <=
                        config.sessionTimeout
                    ) {
                        return@run
                    }
                    session = SessionData()
                    Logger.Tag.CORE.log(SessionStartedMessage(this))
                }
            }
            eventTracker.trackEvent(AnalyticsEvent("session_start"))
        }

        val preferences = prefProvider.value
        // With no saved session there is nothing to end, and the preference is left as it is.
        val sessionPref = preferences.getString("session", null) ?: return
        val previousSession = try {
            SessionData(JSONObject(sessionPref))
        } catch (e: JSONException) {
            Logger.Tag.CORE.error(e, RestoreSessionErrorMessage)
            null
        }

        // A saved copy of the session that is still current (same id) is not reported as ended.
        if (previousSession != null &&
            previousSession.id != session.id
        ) {
            eventTracker.trackEvent(
                AnalyticsEvent(
                    "session_end",
                    mapOf(
                        "idSession" to previousSession.id,
                        "sessionStart" to previousSession.start,
                        "sessionAdsShown" to previousSession.adsShown,
                        "sessionAdsErrors" to previousSession.adsErrors,
                        "sessionAdsMaxPrice" to previousSession.adsMaxPrice,
                        "sessionAdsAvgPrice" to previousSession.adsAvgPrice
                    )
                )
            )
        }
        // Cleared even when parsing failed or no session_end was sent, so a saved session is
        // reported at most once.
        preferences.edit().putString("session", null).apply()
    }

    fun persistSession() {
        // The timestamp is set before saving, so the next startSession can measure the idle gap
        // even if the JSON conversion fails.
        lastActiveTime.set(System.currentTimeMillis())

        try {
            prefProvider.value.edit().putString("session", session.toJson().toString()).apply()
        } catch (e: JSONException) {
            Logger.Tag.CORE.error(e, CacheSessionErrorMessage)
        }
    }

}
