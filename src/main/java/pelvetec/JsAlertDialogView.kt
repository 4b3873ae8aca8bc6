/*
 * Shows a non-cancelable AlertDialog with up to three buttons; a click dismisses it and evaluates
 * the script mapped to that button's text in the presenter. Showing and dismissing each notify the
 * host controller's web view. setPresenter must run before show because presenter is lateinit, and
 * JsAlertDialogPresenter's init calls it.
 */
package pelvetec

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.imagecache.ButtonListener
import app.presentation.BaseViewController
import com.draratix.android.sdk.jsAlertDialog.JsDialogView

class JsAlertDialogView : JsDialogView {
    var dialog: AlertDialog? = null
        private set
    private lateinit var presenter: JsAlertDialogPresenter

    private fun onDismiss(di: DialogInterface) {
        // Clearing the field drops the closed dialog and pairs the web view's onDialogDismissed
        // with onDialogShown in show.
        dialog = null
        (presenter.adDialogPresenter as BaseViewController).webView.onDialogDismissed()
    }

    private fun onButtonClick(
        buttonName: String,
        di: DialogInterface,
        i: Int) {

        di.dismiss()

        val selectedPosition = buttonName
        // The lookup is keyed by button text, so buttons with the same text share one script; a
        // missing or empty entry runs nothing.
        val selectName = presenter.buttonsByName[selectedPosition]

        if (selectName != null && selectName.isNotEmpty()) {
            presenter.webViewPresenter.evaluateJavascript(selectName)
        }
    }

    fun show(
        context: AppCompatActivity,
        title: String?,
        message: String,
        buttonTexts: List<String>)
    {
        val listeners = mutableListOf<ButtonListener>()

        dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .create()
            .apply {
                buttonTexts.forEachIndexed { index, buttonText ->
                    // Only the first three buttons (positive, negative, neutral) are shown.
                    if (index < 3) {
                        val listener = DialogInterface.OnClickListener {di, i ->
                            onButtonClick(buttonText, di, i); }
                        val buttonListener = ButtonListener(listener)
                        listeners.add(buttonListener)
                        // Indexes 0, 1 and 2 become -1, -2 and -3, which are
                        // DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL.
                        setButton(-(index + 1), buttonText, buttonListener)
                    }
                }
                setOnDismissListener { onDismiss(it) }
            }
            .also { dialog -> dialog.show() }

            // The wrappers are attached only after the dialog has been created and shown.
            listeners.forEach { listener -> listener.attach(dialog) }

        (presenter.adDialogPresenter as BaseViewController)
            .webView
            .onDialogShown()
    }

    /**
     * A null message is shown as an empty string.
     */
    override fun showDialog(context: AppCompatActivity, title: String?, message: String?, buttonTexts: List<String>) =
        show(context, title, message ?: "", buttonTexts)

    override fun setPresenter(presenter: Any) {
        // Any argument other than a JsAlertDialogPresenter throws ClassCastException.
        this.presenter = presenter as JsAlertDialogPresenter
    }
}
