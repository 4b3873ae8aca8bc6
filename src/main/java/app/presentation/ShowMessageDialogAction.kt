/*
 * Shows an alert with the given message and one OK button; pressing OK dismisses the alert and
 * notifies the full-screen connector.
 */
package app.presentation

import android.app.AlertDialog
import android.content.DialogInterface
import app.imagecache.DialogClickWrapper

class ShowMessageDialogAction(private val presenter: BaseViewController, private val message : String): PresentationAction {

    override suspend operator fun invoke() {
        val dialogListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            presenter.fullScreenConnector.notifyErrorDialogOkPressed()
        }
        // The listener is wrapped in DialogClickWrapper, and the dialog is given to the wrapper
        // once it has been created.
        val listenerWrapper = DialogClickWrapper(dialogListener)
        val alert = AlertDialog.Builder(presenter.activity)
            .setMessage(message)
            .setNegativeButton(presenter.activity.getString(android.R.string.ok), listenerWrapper)
            .setCancelable(false).create().apply {
                // With setCancelable(false), neither the back key nor a touch outside closes the
                // dialog, so only OK closes it.
                setCanceledOnTouchOutside(false)
                // If the activity is finishing, the dialog is created but never shown, so OK can't
                // be pressed and no notification is sent.
                if (!presenter.activity.isFinishing) {
                    show()
                }
            }
        listenerWrapper.setDialog(alert)
    }
}
