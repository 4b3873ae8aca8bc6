package app.imagecache

import android.content.Context
import android.widget.Toast
import com.draratix.android.sdk.utility.ToastHandler

/** Shows the message as a short toast. */
class DefaultToastHandler : ToastHandler {
    override fun show(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
