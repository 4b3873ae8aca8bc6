/*
 * Gathers impression URLs, taking the IMPRESSION event-tracker URLs first and then network URLs
 * from the plain impression tracker list.
 */
package ads.model

import android.webkit.URLUtil

internal class ImpressionTrackersProvider(private val adContent: AdModels.AdContent) :
    () -> List<String> {

    override fun invoke(): List<String> {
        val output = mutableListOf<String>()
        output.addAll(
            adContent.eventTrackerUrls(
                adContent.eventTrackers,
                AdModels.EventType.IMPRESSION
            )
        )

        // Only network URLs from the plain impression tracker list are added
        adContent.impTrackers?.filter(URLUtil::isNetworkUrl)?.let(output::addAll)
        // The list is empty when neither source yields anything, and duplicates across the two
        // sources are kept.
        return output
    }
}
