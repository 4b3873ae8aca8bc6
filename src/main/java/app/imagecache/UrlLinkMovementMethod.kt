/*
 * Handles taps on TextView links. Touch down selects the link's text, and touch up sends a
 * URLSpan's url to the LinkClickListener. A touch off any link clears the selection and goes to
 * default handling.
 */
package app.imagecache

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import com.draratix.android.sdk.utility.LinkClickListener

class UrlLinkMovementMethod(private val urlHandler: LinkClickListener) : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {

        val action = event.action

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            var x: Int = event.x.toInt()
            var y = event.y.toInt()

            // Converts the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll, so the line and offset lookups match text positions.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            val link = buffer.getSpans(off, off, ClickableSpan::class.java)

            if (link.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    // A ClickableSpan that isn't a URLSpan is still consumed on touch up, with no
                    // action taken.
                    if (link[0] is URLSpan) {
                        urlHandler.onLinkedClicked((link[0] as URLSpan).url)
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                        buffer.getSpanEnd(link[0]))
                }

                // Consuming both down and up over a link keeps the superclass from handling them,
                // so the span's own onClick never runs.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }
}
