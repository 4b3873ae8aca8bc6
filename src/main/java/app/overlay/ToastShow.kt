/*
 * Shows a short toast whose text is the messageId string resource, looked up through the
 * presenter's context; if there is no context, no toast is shown.
 */
package app.overlay

import android.widget.Toast

class ToastShow(private val owner: OverlayPresenter, private val messageId: Int) {
    fun run() {
        owner.context?.let { context ->
            Toast.makeText(context, context.getString(messageId), Toast.LENGTH_SHORT).show()
        }
    }
}
