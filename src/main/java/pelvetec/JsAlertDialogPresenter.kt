package pelvetec

import com.draratix.android.sdk.jsAlertDialog.a_2
import com.draratix.android.sdk.jsAlertDialog.c_2

class JsAlertDialogPresenter(
    val jsAlertDialogView: JsAlertDialogView,
    val webViewPresenter: c_2,
    val adDialogPresenter: a_2
) {
    val buttonsByName = mutableMapOf<String, String>()

    init {
        // Hands itself to the view, which reads buttonsByName on clicks.
        jsAlertDialogView.setPresenter(this)
    }
}
