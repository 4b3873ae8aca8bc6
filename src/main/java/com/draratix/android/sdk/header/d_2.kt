package com.draratix.android.sdk.header

/** The header's presenter: the user's taps on its buttons. */
interface d_2 {
    fun didTapNext()
    fun didTapFinish()
    fun didTapClose()
}
