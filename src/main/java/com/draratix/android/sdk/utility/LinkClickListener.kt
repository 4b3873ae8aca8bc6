package com.draratix.android.sdk.utility

/** Handles a tap on a link in a text view. */
interface LinkClickListener {
    fun onLinkedClicked(url: String)
}
