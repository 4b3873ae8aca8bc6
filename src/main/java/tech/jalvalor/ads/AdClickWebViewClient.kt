/*
 * Handles a tap on a link inside an ad's WebView by notifying the listeners and opening a target
 * in an external ACTION_VIEW activity. With a view listener, pings are fired and the target comes
 * from params; without one, the tapped URL itself is opened.
 */
package tech.jalvalor.ads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.s13.ZZS13

class AdClickWebViewClient(
    private val viewListener: CrackleNewAdViewAdListener?,
    private val params: List<Any?>,
    private val context: Context,
    private val adListener: CrackleNewAdListener?,
    private val adapter: ZZS13
) : WebViewClient() {
	override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
		val url = request?.url.toString()
		
		viewListener?.let {
			it.onAdClicked()
			val pings = params.getOrNull(1)?.toString()
				?.split("~~~")?.filter { it.isNotBlank() }.orEmpty()
			for (ping in pings) adapter.firePings(ping)
			
			val finalUrl = (params.getOrNull(2)?.toString() ?: "")
				.ifEmpty { url }
			if (finalUrl.isNotBlank()) {
				val intent = Intent(Intent.ACTION_VIEW).apply {
					data = Uri.parse(finalUrl)
					addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				}
				context.startActivity(intent)
			}
		}
		
		adListener?.onAdClicked()
		
		if (url.isNotEmpty()) {
			val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			if (viewListener == null) context.startActivity(intent)
			// Returning true keeps the WebView from loading the URL itself; false lets it navigate
			// in place.
			return true
		}
		
		return false
	}
}
