package com.draratix.android.sdk.utility

/** Handles a tap on a link in a text view. */
interface f1_2 {
    fun onLinkedClicked(url: String)
}
