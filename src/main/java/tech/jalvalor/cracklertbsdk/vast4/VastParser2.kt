/*
 * Turns VAST extension entries into typed results: parseExtension picks a parser from the trimmed,
 * lower-cased type, and each XML parser walks a pull parser from createParser over the body
 * wrapped in a root element. Any parser that cannot make sense of the body falls back to
 * parseUnknown, which keeps the raw type and XML in an UnknownAd. Each result pairs a value with
 * verifications, which only the ad-verification path fills, and parseExtensions gathers both
 * across all extensions. The object holds no state, so calls do not depend on each other.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.util.Xml
import org.xmlpull.v1.XmlPullParser

public object VastParser2 {

    /**
     * Keeps input order, with one value per extension; if anything throws while collecting, the
     * whole call returns two empty lists instead of a partial result.
     */
    public fun parseExtensions(sourceLayer: Int, extensions: List<Extension>): Pair<List<VastAd>, List<AdVerification>> {
        return runCatching {
            val vastAds = mutableListOf<VastAd>()
            val verifications = mutableListOf<AdVerification>()

            extensions.forEach { ext ->
                val res = parseExtension(ext, sourceLayer)
                vastAds.add(res.value)
                verifications.addAll(res.verifications)
            }

            vastAds to verifications
        }.getOrDefault(emptyList<VastAd>() to emptyList<AdVerification>())
    }

    /**
     * Wrapping the body in <root> lets a body with several top-level elements, or bare text such
     * as 2.5, parse as one document. nextTag moves onto the root start tag and next moves onto its
     * first child event, so callers begin inside the body. Namespace processing is off, so tag
     * names are matched as written. Any exception yields null, and callers then see no events.
     */
    public fun createParser(xml: String): XmlPullParser? {
        return runCatching {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput("<root>$xml</root>".reader())
            parser.nextTag()
            parser.next()
            parser
        }.getOrNull()
    }

    public fun parseExtension(ext: Extension, sourceLayer: Int): ExtensionResult {
        val xml = ext.xmlData
        // Type matching ignores case and surrounding spaces, so " AdVerifications " selects
        // parseVerifications; a null type falls through to parseUnknown.
        val type = ext.type?.trim()?.lowercase()

        return runCatching {
            when (type) {
                "adverifications" -> parseVerifications(ext, sourceLayer)
                "viewableimpression" -> parseViewableImpression(ext, sourceLayer)
                "adtitle" -> runCatching {
                    // Title and serving id use the whole trimmed body as plain text without XML
                    // parsing, and a blank body becomes an UnknownAd instead.
                    val text = xml.trim()
                    if (text.isEmpty()) {
                        parseUnknown(ext, sourceLayer)
                    } else {
                        ExtensionResult(AdTitle(text, sourceLayer), emptyList())
                    }
                }.getOrElse { parseUnknown(ext, sourceLayer) }

                "adservingid" -> runCatching {
                    val text = xml.trim()
                    if (text.isEmpty()) {
                        parseUnknown(ext, sourceLayer)
                    } else {
                        ExtensionResult(AdServingId(text, sourceLayer), emptyList())
                    }
                }.getOrElse { parseUnknown(ext, sourceLayer) }

                "pricing" -> parsePricing(ext, sourceLayer)
                "blockedcategories" -> parseBlockedCategories(ext, sourceLayer)
                "activeview" -> parseActiveView(ext, sourceLayer)
                else -> parseUnknown(ext, sourceLayer)
            }
        }.getOrElse { parseUnknown(ext, sourceLayer) }
    }

    /**
     * Expects the parser to be on a Verification start tag; it reads the vendor attribute there
     * and walks the children until the matching end tag. On return the parser sits one event past
     * that end tag, which parseVerifications relies on. Any exception, including one rethrown
     * while skipping, turns the whole verification into null.
     */
    public fun parseVerification(parser: XmlPullParser): AdVerification? {
        return runCatching {
            var vendorKey: String? = null
            var verificationParameters: String? = null
            val javaScriptResources = mutableListOf<JavaScriptResource>()
            val executableResources = mutableListOf<ExecutableResource>()
            val trackingEvents = mutableListOf<TrackingEvent2>()

            vendorKey = parser.getAttributeValue(null, "vendor")
            parser.next()

            while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "Verification")) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "VerificationParameters" -> {
                            // nextText leaves the parser on the element's end tag, and the loop's
                            // else branch then steps past it; blank text becomes null.
                            verificationParameters = parser.nextText().trim().ifEmpty { null }
                        }

                        "JavaScriptResource" -> {
                            val apiFramework = parser.getAttributeValue(null, "apiFramework") ?: ""
                            // toBooleanStrictOrNull accepts only an exact "true" or "false", so
                            // "TRUE" or a missing attribute gives false.
                            val browserOptional = parser.getAttributeValue(null, "browserOptional")?.toBooleanStrictOrNull() ?: false
                            val resourceValue = parser.nextText().trim()
                            javaScriptResources.add(
                                JavaScriptResource(
                                    apiFramework = apiFramework,
                                    browserOptional = browserOptional,
                                    resource = resourceValue
                                )
                            )
                        }

                        "ExecutableResource" -> {
                            val apiFramework = parser.getAttributeValue(null, "apiFramework") ?: ""
                            val type = parser.getAttributeValue(null, "type")
                            val resourceValue = parser.nextText().trim()
                            executableResources.add(
                                ExecutableResource(
                                    apiFramework = apiFramework,
                                    type = type,
                                    resource = resourceValue
                                )
                            )
                        }

                        "TrackingEvents" -> {
                            parser.next()
                            // Only Tracking children are read; every other event is stepped over
                            // until the TrackingEvents end tag.
                            while (!(parser.eventType == XmlPullParser.END_TAG && parser.name == "TrackingEvents")) {
                                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Tracking") {
                                    val eventStr = parser.getAttributeValue(null, "event")
                                    val offset = parser.getAttributeValue(null, "offset")
                                    val url = parser.nextText().trim()
                                    trackingEvents.add(
                                        TrackingEvent2(
                                            event = parseTrackingEventType(eventStr),
                                            offset = offset,
                                            url = url
                                        )
                                    )
                                } else {
                                    parser.next()
                                }
                            }
                        }

                        else -> {
                            // Skip the whole unknown element
                            runCatching {
                                if (parser.eventType == XmlPullParser.START_TAG) {
                                    // Depth starts at 1 for the current start tag, so the loop
                                    // stops on its matching end tag; for <a><b/></a> the depth
                                    // goes 1, 2, 1, 0. The outer loop then steps past that end
                                    // tag.
                                    var depth = 1
                                    while (depth != 0) {
                                        when (parser.next()) {
                                            XmlPullParser.START_TAG -> depth++
                                            XmlPullParser.END_TAG -> depth--
                                        }
                                    }
                                }
                            }.getOrThrow()
                        }
                    }
                } else {
                    parser.next()
                }
            }

            // Moves off the Verification end tag so the caller's scan continues with the next
            // event.
            parser.next()

            AdVerification(
                vendorKey = vendorKey ?: "",
                javaScriptResources = javaScriptResources,
                executableResources = executableResources,
                trackingEvents = trackingEvents,
                verificationParameters = verificationParameters
            )
        }.getOrNull()
    }

    /**
     * Matching is exact and case-sensitive, so a null value, an unmatched value or a differently
     * cased one such as "Start" maps to OTHER_AD_INTERACTION.
     */
    public fun parseTrackingEventType(value: String?): TrackingEventType {
        return runCatching {
            when (value) {
                "creativeView" -> TrackingEventType.CREATIVE_VIEW
                "start" -> TrackingEventType.START
                "complete" -> TrackingEventType.COMPLETE
                "pause" -> TrackingEventType.PAUSE
                "resume" -> TrackingEventType.RESUME
                "firstQuartile" -> TrackingEventType.FIRST_QUARTILE
                "midpoint" -> TrackingEventType.MIDPOINT
                "thirdQuartile" -> TrackingEventType.THIRD_QUARTILE
                "loaded" -> TrackingEventType.LOADED
                "error" -> TrackingEventType.ERROR
                "skip" -> TrackingEventType.SKIP
                "acceptInvitation" -> TrackingEventType.ACCEPT_INVITATION
                "close" -> TrackingEventType.CLOSE
                "closeLinear" -> TrackingEventType.CLOSE_LINEAR
                "mute" -> TrackingEventType.MUTE
                "unmute" -> TrackingEventType.UNMUTE
                "rewind" -> TrackingEventType.REWIND
                "playerExpand" -> TrackingEventType.PLAYER_EXPAND
                "playerCollapse" -> TrackingEventType.PLAYER_COLLAPSE
                "progress" -> TrackingEventType.PROGRESS
                "otherAdInteraction" -> TrackingEventType.OTHER_AD_INTERACTION
                "verificationNotExecuted" -> TrackingEventType.VERIFICATION_NOT_EXECUTED
                "interactiveStart" -> TrackingEventType.INTERACTIVE_START
                else -> TrackingEventType.OTHER_AD_INTERACTION
            }
        }.getOrDefault(TrackingEventType.OTHER_AD_INTERACTION)
    }

    /**
     * Collects every Verification element anywhere in the body. Verifications that fail to parse
     * are dropped, and a scanning error keeps those already collected. The same list fills both
     * the value and the result's verifications, so parseExtensions passes them on. This path never
     * falls back to UnknownAd, even when the list is empty.
     */
    public fun parseVerifications(ext: Extension, sourceLayer: Int): ExtensionResult {
        val verifications = mutableListOf<AdVerification>()

        runCatching {
            val parser = createParser(ext.xmlData)
            // A null parser skips the loop and leaves the list empty.
            while (parser != null && parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    if (parser.name == "Verification") {
                        parseVerification(parser)?.let { verifications.add(it) }
                        // There is no next() here, because parseVerification already moved past
                        // the end tag, and advancing again could skip a Verification that follows
                        // right after.
                        continue
                    }
                }
                parser.next()
            }
        }

        return ExtensionResult(
            value = Verifications(
                sourceLayer = sourceLayer,
                verifications = verifications
            ),
            verifications = verifications
        )
    }

    /**
     * Reads the id from the ViewableImpression tag and the text of each Viewable, ViewUndetermined
     * and NotViewable element, and filters out blank URLs at the end. nextText throws when an
     * element holds child elements, and any exception turns the extension into an UnknownAd. A
     * null parser gives a result with no id and empty lists.
     */
    public fun parseViewableImpression(ext: Extension, sourceLayer: Int): ExtensionResult {
        return try {
            val parser = createParser(ext.xmlData)
            var id: String? = null
            val viewable = mutableListOf<String>()
            val viewUndetermined = mutableListOf<String>()
            val notViewable = mutableListOf<String>()

            while (parser != null && parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "ViewableImpression" -> {
                            id = parser.getAttributeValue(null, "id")
                            parser.next()
                        }

                        "Viewable" -> {
                            val urlString = parser.nextText().trim()
                            viewable.add(urlString)
                        }

                        "ViewUndetermined" -> {
                            val urlString = parser.nextText().trim()
                            viewUndetermined.add(urlString)
                        }

                        "NotViewable" -> {
                            val urlString = parser.nextText().trim()
                            notViewable.add(urlString)
                        }

                        else -> parser.next()
                    }
                } else {
                    parser.next()
                }
            }

            ExtensionResult(
                value = ViewableImpression(
                    systemInfo = AdSystemInfo(
                        id = id,
                        viewable = viewable.filter(String::isNotEmpty),
                        notViewable = notViewable.filter(String::isNotEmpty),
                        viewUndetermined = viewUndetermined.filter(String::isNotEmpty)
                    ),
                    sourceLayer = sourceLayer
                ),
                verifications = emptyList()
            )

        } catch (e: Exception) {
            parseUnknown(ext, sourceLayer)
        }
    }

    public fun parseUnknown(ext: Extension, sourceLayer: Int): ExtensionResult {
        val unknownAd = UnknownAd(
            type = ext.type,
            xmlData = ext.xmlData,
            sourceLayer = sourceLayer
        )
        return ExtensionResult(
            value = unknownAd,
            verifications = emptyList()
        )
    }

    /**
     * Uses the first Pricing element only. The model defaults to CPM and is matched against
     * PricingModel after upper-casing, so "cpm" gives CPM and an unknown name also gives CPM. The
     * currency defaults to USD, and price text that is not a number gives 0.0. Exceptions fall
     * back to UnknownAd.
     */
    public fun parsePricing(ext: Extension, sourceLayer: Int): ExtensionResult {
        val parser = createParser(ext.xmlData)

        return try {
            var model: PricingModel = PricingModel.CPM
            var currency = "USD"
            var price: Double = 0.0
            var pricingFound = false

            while (parser != null && parser.eventType != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "Pricing" -> {
                        val modelStr = parser.getAttributeValue(null, "model") ?: "CPM"
                        currency = parser.getAttributeValue(null, "currency") ?: "USD"

                        model = runCatching {
                            PricingModel.valueOf(modelStr.uppercase())
                        }.getOrElse {
                            PricingModel.CPM
                        }

                        val valueText = parser.nextText()
                        price = valueText.trim().toDoubleOrNull() ?: 0.0
                        pricingFound = true

                        // Any later Pricing elements are ignored.
                        break
                    }
                    else -> parser.next()
                }
            }

            // Without a Pricing element the whole extension body is read as the price
            if (!pricingFound) {
                // A body of just "2.5" gives a price of 2.5 with CPM and USD; a body that is
                // neither a Pricing element nor a number returns an UnknownAd from the whole
                // function.
                price = ext.xmlData.trim().toDoubleOrNull() ?: return parseUnknown(ext, sourceLayer)
            }

            ExtensionResult(
                value = PricingExtension(
                    model = model,
                    currency = currency,
                    price = price,
                    sourceLayer = sourceLayer
                ),
                verifications = emptyList()
            )
        } catch (e: Exception) {
            parseUnknown(ext, sourceLayer)
        }
    }

    /**
     * Accepts Category, BlockedAdCategory or BlockedCategory tags in any case; authority defaults
     * to empty, and blank values are skipped.
     */
    public fun parseBlockedCategories(ext: Extension, sourceLayer: Int): ExtensionResult {
        val parser = createParser(ext.xmlData)

        val categories = mutableListOf<BlockedCategory>()
        try {
            while (parser != null && parser.eventType != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name.lowercase() in setOf("category", "blockedadcategory", "blockedcategory") -> {
                        val authority = parser.getAttributeValue(null, "authority") ?: ""
                        val value = parser.nextText().trim()
                        if (value.isNotEmpty()) categories.add(BlockedCategory(authority, value))
                    }
                    else -> parser.next()
                }
            }
        } catch (e: Exception) {
            // Keep the categories read so far
        }

        // An UnknownAd is returned only when no category was read, whether the body had none or
        // parsing failed before the first one.
        return if (categories.isEmpty()) {
            parseUnknown(ext, sourceLayer)
        } else {
            ExtensionResult(
                value = BlockedCategories(
                    sourceLayer = sourceLayer,
                    categories = categories
                ),
                verifications = emptyList()
            )
        }
    }

    /**
     * Reads only Tracking elements whose event is measurable_impression or viewable_impression; a
     * later element with the same event overwrites an earlier one, and other events are ignored.
     * Errors keep the URLs read so far, and this path never falls back to UnknownAd, so both URLs
     * may be null.
     */
    public fun parseActiveView(ext: Extension, sourceLayer: Int): ExtensionResult {
        var measurableUrl: String? = null
        var viewableUrl: String? = null

        runCatching {
            val parser = createParser(ext.xmlData)
            while (parser != null && parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "Tracking") {
                    val event = parser.getAttributeValue(null, "event")
                    // All whitespace is removed, not just trimmed, so text split as "ab" and "cd"
                    // across two lines becomes "abcd"; an empty result is stored as null.
                    val url = parser.nextText().trim().replace(Regex("\\s+"), "")
                    when (event) {
                        "measurable_impression" -> measurableUrl = url.ifEmpty { null }
                        "viewable_impression" -> viewableUrl = url.ifEmpty { null }
                    }
                } else {
                    parser.next()
                }
            }
        }

        return ExtensionResult(
            value = ActiveView(
                sourceLayer = sourceLayer,
                measurableUrl = measurableUrl,
                viewableUrl = viewableUrl
            ),
            verifications = emptyList()
        )
    }
}
