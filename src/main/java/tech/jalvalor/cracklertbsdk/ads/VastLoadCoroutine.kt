package tech.jalvalor.cracklertbsdk.ads

import kotlinx.coroutines.CoroutineScope
import tech.jalvalor.cracklertbsdk.vast.MediaFile
import tech.jalvalor.cracklertbsdk.vast.UrlTracker
import tech.jalvalor.cracklertbsdk.vast.VastConstants
import tech.jalvalor.cracklertbsdk.vast.VastParser

/** Parses the VAST markup of a [CrackleRtbMrecVideo], orders its companions and creatives and reports the load result. */
internal class VastLoadCoroutine(
    private val video: CrackleRtbMrecVideo,
    private val markup: String,
    private val showOnLoad: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Any exception from parsing, or from the listener calls below, ends in the catch that
            // reports a failed load.
            video.vastAd = VastParser(markup, 5).fetchAdWithTimeout()
            // Set before the branch below reads it; when false the ad is shown at once instead of
            // reporting success.
            video.useMrecSize.set(showOnLoad)
            val linear = video.vastAd?.linear
            // A null media file list does not count as empty here, because `null == true` is
            // false.
            if (linear == null || linear.mediaFiles?.isEmpty() == true) {
                video.listener?.onAdLoadFailed()
                video.vastAd?.errors?.let { UrlTracker.fireErrorUrls(it, 401) }
            } else if (!video.useMrecSize.get()) {
                video.show()
            } else {
                // Success is reported before the companions and creatives are ordered, so those
                // lists may still be unset when the listener runs.
                video.listener?.onAdLoadSucceeded()

                // Media files are ordered by MIME type preference, then by URL; the first one is not used further.
                var order = VastConstants.mediaTypePriority
                    .withIndex().associate { it.value to it.index }
                val mediaFiles = video.vastAd?.linear?.mediaFiles
                // MIME types not in the list get Int.MAX_VALUE and sort after all listed ones,
                // with the URL breaking ties.
                mediaFiles?.sortedWith(compareBy<MediaFile>({ order[it.mimeType] ?: Int.MAX_VALUE }, { it.url }))
                    ?.firstOrNull()

                // Companions and creatives are ordered by their type's index in the preferred types.
                order = VastConstants.resourceTypePriority
                    .withIndex().associate { it.value to it.index }
                // sortedBy is stable, so items of the same type keep their parsed order.
                video.endCardTrackers = video.vastAd?.companions
                    ?.sortedBy { order[it.creativeType] ?: Int.MAX_VALUE }?.toMutableList()
                video.privacyIcons = video.vastAd?.linearCreatives
                    ?.sortedBy { order[it.creativeType] ?: Int.MAX_VALUE }?.toMutableList()

                // The first end card and creative are checked for a URL; nothing further is done with them.
                val endCard = video.endCardTrackers?.firstOrNull()
                if (VastConstants.resourceTypePriority.contains(endCard?.creativeType) && endCard?.staticResource != null && endCard.staticResource != "") {
                    endCard.staticResource!!
                }
                val icon = video.privacyIcons?.firstOrNull()
                if (icon?.staticResource != null) {
                    icon.staticResource!!
                }
            }
        } catch (e: Throwable) {
            video.listener?.onAdLoadFailed()
        }
    }
}
