package com.draratix.android.sdk.utility

/** The console that the core writes to. */
interface CoreConsole {
    fun debug(message: String)
    fun error(message: String)
    fun log(message: String)
    fun messages(): String
    fun warn(message: String)
}
