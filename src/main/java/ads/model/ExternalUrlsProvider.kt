/*
 * Supplies the link's click tracker URLs that are network URLs, or an empty list if there are
 * none.
 */
package ads.model

import android.webkit.URLUtil

internal class ExternalUrlsProvider(private val adContent: AdModels.AdContent) :
    () -> List<String> {

    override fun invoke(): List<String> =
        adContent.link.clickTrackers
            ?.filter(URLUtil::isNetworkUrl)
            .orEmpty()
}
