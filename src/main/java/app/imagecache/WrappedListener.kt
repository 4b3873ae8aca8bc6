package app.imagecache

import android.app.Dialog
import android.content.DialogInterface
import android.view.ViewTreeObserver

/**
 * Hands a dialog's clicks to the wrapped listener, and lets go of it once the dialog's window is
 * gone, so a dialog kept alive elsewhere does not keep its listener's owner alive.
 */
class WrappedListener(private var listener: DialogInterface.OnClickListener?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        listener?.onClick(dialog, which)
    }

    fun clearOnDetach(dialog: Dialog) {
        dialog.window?.decorView?.viewTreeObserver?.addOnWindowAttachListener(
            object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {}
                override fun onWindowDetached() {
                    listener = null
                }
            }
        )
    }

    fun attach(dialog: Dialog?) = dialog?.let { clearOnDetach(it) }

    fun setDialog(dialog: Dialog) = clearOnDetach(dialog)
}

/** A dialog button's listener (pelvetec.JsAlertDialogView). */
typealias ButtonListener = WrappedListener

/** An error dialog's button listener (app.presentation.ShowMessageDialogAction). */
typealias DialogClickWrapper = WrappedListener
