/*
 * Holds the dialog view, the script runner and the dialog host, plus a map from button text to the
 * script run on click, and registers itself with the view when built.
 */
package pelvetec

import com.draratix.android.sdk.jsAlertDialog.JsDialogHost
import com.draratix.android.sdk.jsAlertDialog.JsDialogScriptRunner

class JsAlertDialogPresenter(
    val jsAlertDialogView: JsAlertDialogView,
    val webViewPresenter: JsDialogScriptRunner,
    val adDialogPresenter: JsDialogHost
) {
    val buttonsByName = mutableMapOf<String, String>()

    /** The same map and view under the names the dialog action uses. */
    val buttonScripts: MutableMap<String, String?> get() = buttonsByName as MutableMap<String, String?>
    val view: com.draratix.android.sdk.jsAlertDialog.JsDialogView get() = jsAlertDialogView

    init {
        jsAlertDialogView.setPresenter(this)
    }
}
