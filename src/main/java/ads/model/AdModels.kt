package ads.model

import android.webkit.URLUtil
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * A native ad's markup (the bid's adm): the response to the request's native template, its assets
 * named by the template's ids (1 title, 2 main image, 3 icon, 4 description, 5 rating, 6 call to
 * action, 8 advertiser), its link and its trackers.
 */
@Serializable
class AdModels(@SerialName("native") private val native: AdContent) {
    fun content(): AdContent = native

    @Serializable
    class AdContent(
        @SerialName("link") val link: Link,
        @SerialName("assets") val elements: List<Element>? = null,
        @SerialName("imptrackers") val impTrackers: List<String>? = null,
        @SerialName("eventtrackers") val eventTrackers: List<EventTracker>? = null,
    ) {
        fun elements(): List<Element>? = elements

        /** The image assets. */
        val labels by lazy(ValidItemsProvider(this))

        /** The data assets. */
        val adElements by lazy(ItemListProvider(this))

        val downloadUrl by lazy(Type2TextProvider(this))
        val iconUrl by lazy(Type3TextProvider(this))
        val body by lazy(Code4TextProvider(this))
        val starRating by lazy(RatingProvider(this))
        val callToAction by lazy(Code6TextProvider(this))
        val advertiser by lazy(Code8TextProvider(this))

        // Named as the ad's lists they join (DownloadAd): sent on the impression, when the ad is in
        // view, and on a click.
        val impressionTrackers by lazy(ImpressionTrackersProvider(this))
        val clickTrackers by lazy(ViewableMrc50Provider(this))
        val trackingUrls by lazy(ExternalUrlsProvider(this))

        /** A native ad needs its title and somewhere for a click to go. */
        fun isValid(): Boolean = elements?.any { it is TextElement } == true && !link.landingUrl.isNullOrBlank()

        fun headline(): String? = FirstTextProvider(this)()

        fun clickTarget(): Link = link

        /** The network URLs of the event trackers of the given type. */
        fun eventTrackerUrls(trackers: List<EventTracker>?, type: EventType): List<String> =
            trackers.orEmpty().filter { it.event == type.value }.mapNotNull { it.url }.filter(URLUtil::isNetworkUrl)
    }

    @Serializable
    class Link(
        @SerialName("url") val landingUrl: String? = null,
        @SerialName("clicktrackers") val clickTrackers: List<String>? = null,
        @SerialName("fallback") val fallback: String? = null,
    )

    @Serializable
    class EventTracker(
        @SerialName("event") val event: Int,
        @SerialName("method") val method: Int = 1,
        @SerialName("url") val url: String? = null,
    )

    enum class EventType(val value: Int) {
        IMPRESSION(1),
        VIEWABLE_MRC50(2)
    }

    /** An asset, told apart by the object it carries (title, img or data). */
    @Serializable(with = ElementSerializer::class)
    sealed class Element {
        abstract val id: Int

        fun type(): Int = id
    }

    @Serializable
    class TextElement(@SerialName("id") override val id: Int, @SerialName("title") private val title: Text) : Element() {
        fun content(): Text? = title
    }

    @Serializable
    class LabelElement(@SerialName("id") override val id: Int, @SerialName("img") private val img: Text) : Element() {
        fun value(): Text? = img
    }

    @Serializable
    class AdElement(@SerialName("id") override val id: Int, @SerialName("data") private val data: Data) : Element() {
        fun data(): Data? = data
    }

    /** A title's text, or an image's URL. */
    @Serializable
    class Text(@SerialName("text") private val text: String? = null, @SerialName("url") private val url: String? = null) {
        fun text(): String? = text ?: url
    }

    @Serializable
    class Data(@SerialName("value") private val value: String? = null) {
        fun value(): String? = value
    }

    object ElementSerializer : JsonContentPolymorphicSerializer<Element>(Element::class) {
        override fun selectDeserializer(element: JsonElement): KSerializer<out Element> {
            val asset = element.jsonObject
            return when {
                "title" in asset -> TextElement.serializer()
                "img" in asset -> LabelElement.serializer()
                else -> AdElement.serializer()
            }
        }
    }
}

typealias AdContent = AdModels.AdContent
typealias TextElement = AdModels.TextElement
typealias AdElement = AdModels.AdElement
