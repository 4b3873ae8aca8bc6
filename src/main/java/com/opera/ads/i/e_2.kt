package com.opera.ads.i

/** Told whether the app is now in the foreground. */
fun interface e_2 {
    fun a(foreground: Boolean)
}
