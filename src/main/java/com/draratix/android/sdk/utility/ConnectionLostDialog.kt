package com.draratix.android.sdk.utility

import android.app.Dialog

/** Holds the connection-lost dialog while it shows; k() dismisses it. */
class ConnectionLostDialog : InternetConnectionDialog {
    var dialog: Dialog? = null

    override fun k() {
        dialog?.dismiss()
        dialog = null
    }
}
