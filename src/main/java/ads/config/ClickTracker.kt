package ads.config

import ads.AdFormat
import ads.util.BrowserLauncher
import analytics.AdEventMonitor
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Follows an ad's click: the deep link when an app takes it, else the landing page (then the
 * fallback) in a browser, each with the ad's auction macros filled in; the click is reported, with
 * the ad's click trackers, naming where it led.
 */
class ClickTracker(
    private val context: Context,
    private val adFormat: AdFormat,
    private val target: String? = null,
) {
    fun track(click: ClickContext, session: AdEventMonitor?) {
        val fill = { url: String? -> url?.let { session?.auctionMacros?.replaceMacros(it) ?: it } }
        val (handler, url) = open(ClickContext(fill(click.deeplink), fill(click.fallbackUrl), fill(click.landingUrl), fill(click.landingFallbackUrl)))
        session?.reportClick(handler, url, target ?: adFormat.name)
    }

    private fun open(click: ClickContext): Pair<String, String> {
        click.deeplink?.takeIf { it.isNotBlank() }?.let { link ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val opened = try {
                context.startActivity(intent); true
            } catch (_: ActivityNotFoundException) {
                false
            }
            if (opened) return "deeplink" to link
        }
        val urls = listOfNotNull(click.landingUrl, click.landingFallbackUrl, click.fallbackUrl).filter { it.isNotBlank() }
        for (url in urls) {
            val uri = Uri.parse(url)
            if (BrowserLauncher.openWithBrowser(context, uri)) return "app" to url
            if (BrowserLauncher.openInExternalBrowser(context, uri)) return "browser" to url
        }
        return "none" to urls.firstOrNull().orEmpty()
    }
}
