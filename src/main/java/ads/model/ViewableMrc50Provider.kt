/*
 * Supplies the event-tracker URLs that the content registers for the VIEWABLE_MRC50 event.
 */
package ads.model

internal class ViewableMrc50Provider(private val adContent: AdModels.AdContent) :
    () -> List<String> {

    override fun invoke(): List<String> =
        adContent.eventTrackerUrls(
            adContent.eventTrackers,
            AdModels.EventType.VIEWABLE_MRC50)
}
