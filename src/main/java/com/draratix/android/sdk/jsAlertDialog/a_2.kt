package com.draratix.android.sdk.jsAlertDialog

/** The screen that shows a page's JavaScript dialogs; l() closes it. */
interface a_2 {
    fun l()
}
