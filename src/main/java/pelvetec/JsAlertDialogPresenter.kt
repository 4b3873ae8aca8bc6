package pelvetec

import com.draratix.android.sdk.jsAlertDialog.a_2
import com.draratix.android.sdk.jsAlertDialog.c_2

class JsAlertDialogPresenter(
    val jsAlertDialogView: JsAlertDialogView,
    val webViewPresenter: c_2,
    val adDialogPresenter: a_2
) {
    val buttonsByName = mutableMapOf<String, String>()

    /** The same map and view under the names the dialog action uses. */
    val buttonScripts: MutableMap<String, String?> get() = buttonsByName as MutableMap<String, String?>
    val view: com.draratix.android.sdk.jsAlertDialog.b_2 get() = jsAlertDialogView

    init {
        // Hands itself to the view, which reads buttonsByName on clicks.
        jsAlertDialogView.setPresenter(this)
    }
}
