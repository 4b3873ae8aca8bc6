/*
 * Every public logging call goes through the private log step, which appends to one shared buffer
 * under its lock and lets a single flag decide what else reaches logcat. setup loads that flag
 * from private preferences and setAllLoggingEnabled stores it, so before setup runs only warnings
 * and errors reach logcat. Nothing here trims the buffer, so getLoggedMessages returns every
 * message logged since the object loaded.
 */
package com.draratix.android.sdk.utility

import android.content.Context
import android.util.Log

/**
 * The SDK's logger: every message is kept for the core's console, and written to the Android log
 * at warning level and above, or at every level once all logs are enabled.
 */
object DraraTixLog {
    private const val TAG = "DraraTix"
    private const val PREFS = "draratix_prefs_internal"
    private const val ALL_LOGS_KEY = "enable_all_logs"

    private val logged = StringBuilder()

    /**
     * Volatile so that a flag change on one thread is seen by logging threads without taking the
     * buffer lock.
     */
    @Volatile
    private var allLogs = false

    @JvmStatic fun setup(context: Context) {
        allLogs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ALL_LOGS_KEY, false)
    }

    @JvmStatic fun setAllLoggingEnabled(context: Context, enabled: Boolean) {
        allLogs = enabled
        // apply persists in the background; the field set above already governs the very next
        // message.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(ALL_LOGS_KEY, enabled).apply()
    }

    @JvmStatic fun getLoggedMessages(): String = synchronized(logged) { logged.toString() }

    @JvmStatic fun v(message: String?) = log(Log.VERBOSE, TAG, message, null)
    @JvmStatic fun d(message: String?) = log(Log.DEBUG, TAG, message, null)
    @JvmStatic fun d(tag: String, message: String?) = log(Log.DEBUG, tag, message, null)
    @JvmStatic fun i(message: String?) = log(Log.INFO, TAG, message, null)
    @JvmStatic fun i(tag: String, message: String?) = log(Log.INFO, tag, message, null)
    @JvmStatic fun w(message: String?) = log(Log.WARN, TAG, message, null)
    @JvmStatic fun w(tag: String, message: String?) = log(Log.WARN, tag, message, null)
    @JvmStatic fun e(message: String?) = log(Log.ERROR, TAG, message, null)
    @JvmStatic fun e(tag: String, message: String?) = log(Log.ERROR, tag, message, null)
    @JvmStatic fun e(message: String?, throwable: Throwable?) = log(Log.ERROR, TAG, message, throwable)

    /** Logcat cuts long lines, so a long debug message is written in pieces. */
    @JvmStatic fun longDebugLog(tag: String, message: String) {
        // A 9,000-character message becomes pieces of 4,000, 4,000 and 1,000, each its own buffer
        // line and, being debug level, written to logcat only with all logs on.
        message.chunked(4000).forEach { d(tag, it) }
    }

    private fun log(priority: Int, tag: String, message: String?, throwable: Throwable?) {
        // A null message is recorded as the text null instead of failing.
        val text = message ?: "null"
        synchronized(logged) { logged.append(tag).append(": ").append(text).append('\n') }
        if (allLogs || priority >= Log.WARN) {
            // The stack trace goes only to logcat; the buffer kept just the message text.
            Log.println(priority, tag, if (throwable != null) text + '\n' + Log.getStackTraceString(throwable) else text)
        }
    }
}
