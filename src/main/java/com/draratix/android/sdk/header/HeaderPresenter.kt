package com.draratix.android.sdk.header

/** The header's presenter: the user's taps on its buttons. */
interface HeaderPresenter {
    fun didTapNext()
    fun didTapFinish()
    fun didTapClose()
}
