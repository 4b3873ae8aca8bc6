/*
 * Fires an ad's impression pings once its view first shows on screen, then arms click handling. As
 * a pre-draw listener, onPreDraw checks the web view's visible rectangle on each draw pass. Once
 * that rectangle is non-empty, it detaches itself, runs onVisible, pings every URL in events[0]
 * and sets a click listener on the banner layout. handleClick pings events[1] and opens events[2]
 * as a link. Each entry holds URLs joined by "~~~".
 */
package tech.jalvalor.ads

import tech.jalvalor.core_sdk.ssp.sdkVersion
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.s13.ZZS13

class ImpressionPreDrawListener(
    private val webView: View,
    private val bannerXMLLayout: FrameLayout,
    private val onVisible: () -> Unit,
    private val events: List<*>,
    private val adapter: ZZS13,
    private val adListener: CrackleNewAdViewAdListener?,
    private val ctx: Context
) : ViewTreeObserver.OnPreDrawListener {

    /**
     * Always returns true, so drawing goes on whether or not the impression fired.
     */
    override fun onPreDraw(): Boolean {
        // Any throw is sent to CrackleAdManager rather than escaping into the draw pass.
        runCatching {
            // Fire impression only when view is visible on screen
            Rect().takeIf { webView.getGlobalVisibleRect(it) && it.height() > 0 && it.width() > 0 }?.let {
                // Removing itself keeps later draws from repeating the impression, as long as it
                // was added to this layout's observer.
                bannerXMLLayout.viewTreeObserver?.removeOnPreDrawListener(this)
                onVisible()
                // For example, "a~~~~~~b" splits into "a", "", "b". The blank part is dropped, so
                // two pings go out.
                events.getOrNull(0)?.toString()
                    ?.split("~~~")?.filter { it.isNotBlank() }?.forEach {
                        adapter.firePings(it)
                    }

                // Handle click event
                bannerXMLLayout.setOnClickListener { view ->
                    handleClick(adListener, events, ctx, adapter, view)
                }
            }
        }.onFailure { it: Throwable ->
            CrackleAdManager.reportSspException(
                "${it.stackTraceToString()}",
                "ssp=s13&core=1.2.3" +
                        "&sv=${adapter.sdkVersion}&av=1.2.3.0"
            )
        }
        // Return true to allow the draw
        return true
    }

    companion object {
        fun handleClick(
            adListener: CrackleNewAdViewAdListener?,
            events: List<*>,
            ctx: Context,
            adapter: ZZS13,
            view: View
        ) {
            adListener?.onAdClicked()
            events.getOrNull(1)?.toString()
                ?.split("~~~")?.filter { it.isNotBlank() }
                ?.forEach { adapter.firePings(it) }
            (events.getOrNull(2)?.toString() ?: "").takeIf { it.isNotBlank() }?.let {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(it)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also {
                    ctx.startActivity(it)
                }
            }
        }
    }
}
