package app.presentation

import app.calendar.DialogContent
import app.calendar.DialogButton
import app.imagecache.JsonUtils
import com.draratix.android.sdk.utility.DraraTixLog
import org.json.JSONException
import org.json.JSONObject

/**
 * Parses a JSON payload with optional title, message and a list of name/script buttons, records
 * each button's script on the dialog presenter and shows the dialog.
 */
internal class ShowDialogAction(private val presenter: BaseViewController, private val jsonString: String)
{
    suspend operator fun invoke()
    {
        DraraTixLog.d("showDialog")
        val title: String?
        val message: String?
        val buttons: List<DialogButton>?
        try
        {
            // A malformed payload, or a buttons element that is not an object, throws
            // JSONException; it is logged and no dialog is shown.
            val json = JSONObject(jsonString)
            title = JsonUtils.getStringOrNull(json, "title")
            message = JsonUtils.getStringOrNull(json, "message")
            buttons = json.optJSONArray("buttons")?.let { buttons ->
                List(buttons.length()) {
                    with(buttons.getJSONObject(it)) {
                        DialogButton(JsonUtils.getStringOrNull(this, "name"), JsonUtils.getStringOrNull(this, "script"))
                    }
                }
            }
        } catch (e: JSONException)
        {
            DraraTixLog.e(e.message)
            return
        }
        val presentDialog = DialogContent(title, message, buttons)
        // Nothing is shown once the activity is finishing.
        if(!presenter.activity.isFinishing)
        {
            val dialogPresenter = presenter.jsAlertDialogPresenter
            // Only a dialog with a message and at least one button is shown
            if (message != null && buttons != null && buttons.isNotEmpty())
            {
                dialogPresenter.buttonScripts.clear()
                for (button in buttons)
                {
                    // Unnamed buttons are skipped, and a repeated name keeps the last script. The
                    // map is cleared first, so only this dialog's names are among the keys
                    // shown below.
                    button.name?.let { dialogPresenter.buttonScripts[it] = button.script }
                }
                dialogPresenter.view.showDialog(
                    presenter.activity,
                    presentDialog.title,
                    presentDialog.message,
                    dialogPresenter.buttonScripts.keys.toList()
                )
            }
        }
    }

}
