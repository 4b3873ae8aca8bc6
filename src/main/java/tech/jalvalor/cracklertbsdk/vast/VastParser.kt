/*
 * Parses a VAST XML document into a VastAd and follows wrapper chains. fetchAdWithTimeout
 * repeatedly calls the companion's parseVastAd on the same VastParser until it reaches a document
 * without a VASTAdTagURI, all under a five-minute coroutine timeout. The parser instance carries
 * the shared state between passes: vastXml holds the document to parse next, wrapperDepth counts
 * the wrappers followed, and ad is the result being assembled. The first pass creates the ad;
 * later passes merge linear tracking events and append errors, impressions and click trackers. The
 * final inline pass overwrites media files, click-through, icons, companions, verifications,
 * duration and skip offset.
 */
package tech.jalvalor.cracklertbsdk.vast

import java.io.StringReader
import java.util.regex.Pattern
import kotlin.math.min
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import tech.jalvalor.cracklertbsdk.network.TrackingPinger

/**
 * fallbackDuration is the skip offset in seconds that a Linear gets when it has no skipoffset,
 * capped at the video duration, or when its skipoffset matches neither accepted format. The fields
 * keep their values after fetchAdWithTimeout returns, so a second call would start from the last
 * fetched document at a nonzero depth.
 */
internal class VastParser(vastXmlStr: String, private val fallbackDuration: Int) {

    /**
     * Zero only during the first pass; parseVastAd creates the ad only when it is zero and
     * otherwise merges into the existing ad.
     */
    private var wrapperDepth = 0
    /**
     * Starts as the constructor's document and is replaced by each fetched wrapper target before
     * the next pass.
     */
    private var vastXml: String = vastXmlStr
    /**
     * Set on the first pass; it stays null only if that pass throws.
     */
    private var ad: VastAd? = null
    /**
     * Returns the assembled ad, or null when the whole chain takes longer than 300000 ms (five
     * minutes) or any pass throws, for example on malformed XML or a failed fetch. Apart from the
     * timeout, nothing limits how many wrappers the loop follows.
     */
    suspend fun fetchAdWithTimeout(): VastAd? {
        return try {
            withTimeout(300000L) {
                // Follow wrapper chains until an ad without VASTAdTagURI has been parsed
                while (!parseVastAd(this@VastParser)) {
                    // Counts a followed wrapper, so the next pass sees a nonzero depth and merges
                    // into the ad instead of creating a new one.
                    wrapperDepth++
                }
                this@VastParser.ad
            }
        } catch(e: TimeoutCancellationException) {
            null
        } catch(e: CancellationException) {
            // Cancellation of the calling coroutine is rethrown so it still propagates; the
            // generic catch below would otherwise swallow it.
            throw e
        } catch(e: Throwable) {
            // Any other failure, such as a parser exception, yields no ad instead of reaching the
            // caller.
            null
        }
    }

    companion object {
        // Returns true once the ad is complete, false after the wrapped VAST document was fetched into vastXml
        suspend fun parseVastAd(vastParser: VastParser): Boolean {
            // Each pass builds its own parser over the current vastXml. Nothing from the previous
            // document carries over except what was already merged into the ad.
            val factory = XmlPullParserFactory.newInstance()
            factory.isNamespaceAware = true
            val xmlPullParser = factory.newPullParser()
            xmlPullParser.setInput(StringReader(vastParser.vastXml))
            var event = xmlPullParser.eventType
            // These accumulators hold data for this document only. After the loop they either
            // build the ad on the first pass or are merged into it.
            var adId = ""
            var adSystem = ""
            var wrapperURL: String? = null
            var adTitle = ""
            var duration = ""
            // If the document has no Linear, this 30 is what the inline pass writes as the linear
            // offset.
            var fallbackDuration = 30
            var videoClicks: String? = null
            var error: String? = null
            var impressions: MutableList<VastImpression> = arrayListOf()
            var clickTracking: MutableList<String> = arrayListOf()
            // Placeholder used when the document has no Linear element: empty duration, no media
            // files, offset 5 and an empty tracking map.
            var linear = LinearCreative("", listOf(), 5, linkedMapOf())
            var linearCreative: MutableList<VastCreative> = arrayListOf()
            var companionCreative: MutableList<VastCompanion> = arrayListOf()
            var verifications: MutableList<TrackingUrls> = arrayListOf()
            // Makes a single forward pass over the document. Linear, Companion and AdVerifications
            // are consumed by inner loops that advance the same parser, and this loop then
            // continues from their end tag.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (xmlPullParser.name) {

                        "Ad" -> {
                            // If several Ad elements appear, the last id wins.
                            adId = xmlPullParser.getAttributeValue(null, "id") ?: ""
                        }

                        "AdSystem" -> {
                            adSystem = xmlPullParser.nextText() ?: ""
                        }

                        "Impression" -> {
                            // Shadows the outer adId; this is the Impression's own id, not the
                            // Ad's.
                            val adId = xmlPullParser.getAttributeValue(null, "id") ?: ""
                            val url1 = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                            // nextText reads the element text and leaves the parser on the
                            // Impression end tag, so the attribute must be read before this call.
                            val url2 = xmlPullParser.nextText().trim()
                            // The element text is added even when empty; the attributionsrc URL
                            // becomes a second impression only when present. Example: text A with
                            // attributionsrc B gives two impressions, A then B.
                            impressions.add(VastImpression(adId, url2))
                            if (url1 != "")
                                impressions.add(VastImpression(adId, url1.trim()))
                        }

                        "AdTitle" -> {
                            adTitle = xmlPullParser.nextText() ?: ""
                        }

                        "VASTAdTagURI" -> {
                            // Not trimmed; any value, even whitespace, makes this pass a wrapper
                            // and triggers a fetch at the end.
                            wrapperURL = xmlPullParser.nextText()
                        }

                        "Linear" -> {
                            // A Linear block is parsed by its own loop until its end tag, so
                            // Duration, MediaFile, ClickThrough and Tracking are recognized only
                            // inside it.
                            val mediaFiles: MutableList<MediaFile> = MutableList(0) { MediaFile("", "", "", 0, 0, 0, "") }
                            val trackingEventMap: MutableMap<String, MutableList<String>> = linkedMapOf()
                            // Read here because the inner loop moves the parser off the Linear
                            // start tag.
                            var skipOffSet = xmlPullParser.getAttributeValue(null, "skipoffset") ?: ""
                            // The loop starts with event still holding the Linear start tag, which
                            // matches no branch. nextText calls leave the parser on an end tag,
                            // and the next() at the bottom moves past it.
                            while (!(event == XmlPullParser.END_TAG && xmlPullParser.name == "Linear")) {
                                if (event == XmlPullParser.START_TAG) {
                                    when (xmlPullParser.name) {
                                        "Duration" -> {
                                            duration = xmlPullParser.nextText() ?: ""
                                        }

                                        "MediaFile" -> {
                                            var minBitRate = xmlPullParser.getAttributeValue(null, "minBitrate")?.toIntOrNull()
                                            var maxBitRate = xmlPullParser.getAttributeValue(null, "maxBitrate")?.toIntOrNull()
                                            // Bitrate is the min/max average when both are
                                            // integers, else the bitrate attribute, else 100.
                                            // Example: minBitrate 500 and maxBitrate 1500 give
                                            // 1000.
                                            var bitRate = xmlPullParser.getAttributeValue(null, "bitrate")?.toIntOrNull() ?: 100
                                            if (minBitRate != null && maxBitRate != null)
                                                bitRate = (maxBitRate + minBitRate) / 2

                                            // All attributes are read before nextText, which ends
                                            // on the MediaFile end tag.
                                            val mediaFile = MediaFile(
                                                xmlPullParser.getAttributeValue(null, "id") ?: "",
                                                xmlPullParser.getAttributeValue(null, "type") ?: "",
                                                xmlPullParser.getAttributeValue(null, "delivery")
                                                    ?: "progressive", bitRate,
                                                xmlPullParser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0,
                                                xmlPullParser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0,
                                                xmlPullParser.nextText().trim()
                                            )

                                            mediaFiles.add(mediaFile)
                                        }

                                        "Icons" -> {
                                            // Icons get their own loop because StaticResource also
                                            // appears inside Companion; here it fills the current
                                            // icon.
                                            var tempIcons: MutableList<VastCreative> = arrayListOf()
                                            // Starts from the Icons start tag, which no branch
                                            // handles, and runs until the matching end tag.
                                            var eventInner = xmlPullParser.eventType
                                            var tempIcon: VastCreative? = null
                                            while (!(eventInner == XmlPullParser.END_TAG && xmlPullParser.name == "Icons")) {
                                                when(eventInner) {
                                                    XmlPullParser.START_TAG -> {
                                                        when(xmlPullParser.name) {
                                                            "Icon" -> {
                                                                val iconProgram = xmlPullParser.getAttributeValue(null, "program") ?: ""
                                                                val iconWidth = xmlPullParser.getAttributeValue(null, "width") ?: "19"
                                                                val iconHeight = xmlPullParser.getAttributeValue(null, "height") ?: "15"
                                                                val iconXPosition = xmlPullParser.getAttributeValue(null, "xPosition") ?: ""
                                                                val iconYPosition = xmlPullParser.getAttributeValue(null, "yPosition") ?: ""
                                                                // Missing width and height default to the strings 19
                                                                // and 15. Resources and click data are filled in by
                                                                // the child elements that follow.
                                                                tempIcon = VastCreative(iconProgram, iconWidth, iconHeight, iconXPosition, iconYPosition, "", "not_supported", arrayListOf(), null)
                                                            }
                                                            "StaticResource" -> {
                                                                // The null-safe calls ignore resource and tracking
                                                                // elements that appear before any Icon start tag.
                                                                tempIcon?.creativeType = xmlPullParser.getAttributeValue(null, "creativeType") ?: ""
                                                                tempIcon?.staticResource = xmlPullParser.nextText() ?: ""
                                                                tempIcon?.staticResource = tempIcon?.staticResource?.trim()
                                                            }
                                                            "IconClickThrough" -> {
                                                                // The attributionsrc URL on the click-through is
                                                                // treated as an extra click tracker for the icon.
                                                                val iconClickTrackingUrl = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                                                val iconClickThroughURLText =  xmlPullParser.nextText().trim()
                                                                if(iconClickTrackingUrl.isNotEmpty())
                                                                    tempIcon?.iconClickTrackings?.add(iconClickTrackingUrl)
                                                                tempIcon?.iconClickThrough = iconClickThroughURLText
                                                            }
                                                            "IconViewTracking" -> tempIcon?.startTrackers?.add(xmlPullParser.nextText().trim())
                                                            "IconClickTracking" -> {
                                                                val iconClickTrackingAttrURL = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                                                val iconClickTrackingUrl = xmlPullParser.nextText().trim()
                                                                tempIcon?.iconClickTrackings?.add(iconClickTrackingUrl)
                                                                if(iconClickTrackingAttrURL.isNotEmpty())
                                                                    tempIcon?.iconClickTrackings?.add(iconClickTrackingAttrURL)
                                                            }
                                                        }
                                                    }
                                                    XmlPullParser.END_TAG -> {
                                                        // An icon is kept only when its end tag is reached,
                                                        // so an Icon that never closes before Icons ends is
                                                        // not added.
                                                        if(xmlPullParser.name == "Icon" && tempIcon != null) {
                                                            tempIcons.add(tempIcon)
                                                        }
                                                    }
                                                }
                                                // Advances the shared parser; after the loop it sits
                                                // on the Icons end tag, and the Linear loop's next()
                                                // moves past it.
                                                eventInner = xmlPullParser.next()
                                            }
                                            // Icons from every Icons block in the document are
                                            // appended in document order.
                                            linearCreative.addAll(tempIcons)
                                        }

                                        "ClickThrough" -> {
                                            val url1 = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                            val url2 = xmlPullParser.nextText().trim()
                                            // The last ClickThrough in the Linear wins. Its
                                            // attributionsrc goes to the ad-level click trackers,
                                            // not to the click-through.
                                            videoClicks = url2
                                            if (url1 != "")
                                                clickTracking.add(url1.trim())
                                        }

                                        "ClickTracking" -> {
                                            val url1 = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                            val url2 = xmlPullParser.nextText().trim()
                                            clickTracking.add(url2)
                                            if (url1 != "")
                                                clickTracking.add(url1.trim())
                                        }

                                        "Tracking" -> {
                                            // Shadows the loop's event variable inside this branch
                                            // only; the parser event is reassigned after the
                                            // branch.
                                            val event = xmlPullParser.getAttributeValue(null, "event") ?: ""
                                            val url1 = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                            val url2 = xmlPullParser.nextText().trim()

                                            // Tracking URLs are grouped by event name in
                                            // first-seen order, and repeated events append.
                                            // Example: two start trackers, one with
                                            // attributionsrc, give start three URLs: text1, text2,
                                            // then the attribute.
                                            if (!trackingEventMap.containsKey(event))
                                                trackingEventMap[event] = arrayListOf()

                                            trackingEventMap[event]?.add(url2)
                                            if (url1 != "") {
                                                if (!trackingEventMap.containsKey(event))
                                                    trackingEventMap[event] = arrayListOf()
                                                trackingEventMap[event]?.add(url1.trim())
                                            }
                                        }
                                    }
                                }
                                event = xmlPullParser.next()
                            }


                            // Duration must be exactly HH:MM:SS with two digits per field;
                            // optional milliseconds are dropped. Example: 00:01:30.500 gives 90,
                            // while 1:30 does not match and gives 0, as does a missing Duration.
                            var video_DurationInSeconds = if (duration != "") {
                                val p = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,3}))?")
                                val m = p.matcher(duration)
                                if (m.matches()) {
                                    val hrs = if (m.group(1)?.toIntOrNull() != null) {
                                        m.group(1).toInt()
                                    } else {
                                        0
                                    }
                                    val mins = if (m.group(2)?.toIntOrNull() != null) {
                                        m.group(2).toInt()
                                    } else {
                                        0
                                    }
                                    val sec = if (m.group(3)?.toIntOrNull() != null) {
                                        m.group(3).toInt()
                                    } else {
                                        0
                                    }
                                    sec + (mins * 60) + (hrs * 60 * 60)
                                } else {
                                    0
                                }
                            } else {
                                0
                            }

                            // The constructor value replaces the default 30 whenever a Linear is
                            // parsed.
                            fallbackDuration = vastParser.fallbackDuration

                            // Skip offset in seconds: a percentage of the duration or an HH:MM:SS(.mmm) time
                            if (skipOffSet.length > 0 && skipOffSet != "") {

                                // A percentage offset is taken of the parsed duration and
                                // truncated. Example: 25% of 90 seconds gives 22.
                                val timeRangePattern = Pattern.compile("(\\d+)%")
                                val timeRangeMatcher = timeRangePattern.matcher(skipOffSet)
                                if (timeRangeMatcher.matches()) {
                                    val percentage = timeRangeMatcher.group(1)?.toIntOrNull()
                                    if (percentage != null) {
                                        fallbackDuration =
                                            (percentage * video_DurationInSeconds / 100.0).toInt()
                                    }
                                } else {
                                    // Otherwise the offset uses the same HH:MM:SS(.mmm) form as
                                    // Duration. If neither form matches, the constructor value is
                                    // kept, uncapped.
                                    val regularPattern =
                                        Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,3}))?")
                                    val pattern = regularPattern
                                    val matcher = pattern.matcher(skipOffSet)

                                    if (matcher.matches()) {
                                        val hrs = if (matcher.group(1)?.toIntOrNull() != null) {
                                            matcher.group(1).toInt()
                                        } else {
                                            0
                                        }
                                        val min = if (matcher.group(2)?.toIntOrNull() != null) {
                                            matcher.group(2).toInt()
                                        } else {
                                            0
                                        }
                                        val sec = if (matcher.group(3)?.toIntOrNull() != null) {
                                            matcher.group(3).toInt()
                                        } else {
                                            0
                                        }
                                        val mil = if (matcher.group(4)?.toIntOrNull() != null) {
                                            matcher.group(4).toInt()
                                        } else {
                                            0
                                        }
                                        // The milliseconds group has at most three digits, so mil
                                        // / 1000 is 0 in integer math. Example: 00:00:05.500 gives
                                        // 5.
                                        fallbackDuration = mil / 1000 + sec + min * 60 + hrs * 60 * 60
                                    }

                                }

                            } else {
                                // Without skipoffset, the constructor value is capped by the video
                                // duration. Example: 5 with a 30-second video gives 5, and an
                                // unparsed duration of 0 gives 0.
                                fallbackDuration = min(fallbackDuration, video_DurationInSeconds)
                            }
                            // Replaces the placeholder. A later Linear in the same document would
                            // replace this one, while icons keep accumulating in linearCreative.
                            linear = LinearCreative(duration, mediaFiles, fallbackDuration, trackingEventMap)
                        }

                        "Companion" -> {
                            // Starts with creativeType not_supported and no resources; the child
                            // elements fill in whichever resource types are present.
                            var temp: VastCompanion = VastCompanion(
                                xmlPullParser.getAttributeValue(null, "id") ?: "",
                                xmlPullParser.getAttributeValue(null, "width") ?: "",
                                xmlPullParser.getAttributeValue(null, "height") ?: "",
                                "not_supported",
                                null, null,
                                arrayListOf(), null, null, null
                            )
                            val temptrackingEventMap: MutableMap<String, MutableList<String>> = linkedMapOf()
                            // Like the Linear loop, this consumes the parser up to the Companion
                            // end tag, and the outer loop resumes after it.
                            while (!(event == XmlPullParser.END_TAG && xmlPullParser.name == "Companion")) {
                                if (event == XmlPullParser.START_TAG) {
                                    when (xmlPullParser.name) {
                                        "StaticResource" -> {
                                            temp.creativeType =
                                                xmlPullParser.getAttributeValue(null, "creativeType") ?: ""
                                            temp.staticResource = xmlPullParser.nextText().trim()
                                        }

                                        "IFrameResource" -> {
                                            temp.iframeResource = xmlPullParser.nextText().trim()
                                        }

                                        "HTMLResource" -> {
                                            temp.htmlResource = xmlPullParser.nextText().trim()
                                        }

                                        "Tracking" -> {
                                            val event = xmlPullParser.getAttributeValue(null, "event")
                                                ?: ""
                                            val url1 = xmlPullParser.getAttributeValue(null, "attributionsrc")
                                                ?: ""
                                            val url2 = xmlPullParser.nextText().trim()

                                            if (!temptrackingEventMap.containsKey(event)) {
                                                temptrackingEventMap[event] = arrayListOf()
                                            }
                                            temptrackingEventMap[event]?.add(url2)
                                            if (url1 != "") {
                                                if (!temptrackingEventMap.containsKey(event))
                                                    temptrackingEventMap[event] = arrayListOf()
                                                temptrackingEventMap[event]?.add(url1.trim())
                                            }
                                        }

                                        "CompanionClickTracking" -> {
                                            // Here the attributionsrc URL is added before the
                                            // element text, the reverse of the order used for
                                            // Linear click trackers.
                                            val attrUrl = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                            if(attrUrl.isNotEmpty())
                                                temp.CompanionClickTrackings?.add(attrUrl)
                                            temp.CompanionClickTrackings?.add(
                                                xmlPullParser.nextText().trim()
                                            )
                                        }

                                        "CompanionClickThrough" -> {
                                            // The click-through's attributionsrc is stored as a
                                            // companion click tracker, and the text becomes the
                                            // companion's click-through.
                                            val attrUrl = xmlPullParser.getAttributeValue(null, "attributionsrc") ?: ""
                                            if(attrUrl.isNotEmpty())
                                                temp.CompanionClickTrackings?.add(attrUrl)
                                            temp.clickThrough = xmlPullParser.nextText().trim()
                                        }

                                    }
                                }
                                event = xmlPullParser.next()
                            }
                            // Each Companion gets its own tracking map, attached once the
                            // companion is complete.
                            temp.trackingEvents = temptrackingEventMap
                            companionCreative.add(temp)
                        }

                        "AdVerifications" -> {
                            // Each Verification start tag flushes the previous one, and the last
                            // is flushed after the loop, so every Verification is added once in
                            // document order.
                            var current: TrackingUrls? = null
                             while (!(event==XmlPullParser.END_TAG && xmlPullParser.name == "AdVerifications")) {
                                 if(event==XmlPullParser.START_TAG) {
                                     when (xmlPullParser.name) {
                                         "Verification" -> {
                                             current?.let { verifications.add(it) }
                                             current = TrackingUrls(xmlPullParser.getAttributeValue(null, "vendor") ?: "", null, null)
                                         }
                                         "JavaScriptResource" -> {
                                             // The null-safe calls drop resources that appear
                                             // before any Verification. VerificationParameters
                                             // text is kept untrimmed.
                                             current?.javaScriptResource = (xmlPullParser.nextText() ?: "").trim()
                                         }
                                         "VerificationParameters" -> {
                                             current?.verificationParameters = xmlPullParser.nextText()
                                         }
                                     }
                                 }
                                event = xmlPullParser.next()
                            }
                            if(current!=null)
                                verifications.add(current)
                        }

                        "Error" -> {
                            // Only the last Error element of this document is kept.
                            error = xmlPullParser.nextText().trim()
                        }
                    }

                }

                // Moves past the current event; after an inner loop or a nextText call, this steps
                // past the end tag where it stopped.
                event = xmlPullParser.next()
            }

            // The first document builds the ad from this pass's fields plus empty lists that the
            // steps below fill. Its ad id, system, title and wrapper URL are never updated by
            // later passes.
            if (vastParser.wrapperDepth == 0) {
                vastParser.ad = VastAd(adId, adSystem, wrapperURL, adTitle, arrayListOf(), arrayListOf(), linear, linearCreative, companionCreative, videoClicks, arrayListOf(), verifications)
            } else {
                // Later documents merge only their linear tracking events into the existing map,
                // creating a list for new event names. Wrapper and inline URLs for the same event
                // end up under one key.
                for ((key, urls) in linear.trackingEvents ?: emptyMap()) {
                    if(vastParser.ad?.linear?.trackingEvents?.containsKey(key)==false)
                        vastParser.ad?.linear?.trackingEvents?.set(key, arrayListOf())
                    vastParser.ad?.linear?.trackingEvents?.get(key)?.addAll(urls)
                }
            }
            // Errors, impressions and click trackers from every document in the chain are
            // appended, so the ad collects them from each wrapper as well as the inline ad.
            if (error != null) {
                vastParser.ad?.errors?.add(error)
            }
            vastParser.ad?.impressions?.addAll(impressions)
            vastParser.ad?.clickTrackings?.addAll(clickTracking)

            // A document with no VASTAdTagURI is the inline ad. Its creative data replaces what
            // the first pass stored, but only where this document supplied some.
            when (wrapperURL) {
                null -> {
                    if (linear.mediaFiles.isNotEmpty()) {
                        vastParser.ad?.linear?.mediaFiles = linear.mediaFiles
                    }
                    if (videoClicks != null) {
                        vastParser.ad?.clickThrough = videoClicks
                    }
                    if (linearCreative.isNotEmpty()) {
                        vastParser.ad?.linearCreatives = linearCreative
                    }
                    if (companionCreative.isNotEmpty()) {
                        vastParser.ad?.companions = companionCreative
                    }
                    if (verifications.isNotEmpty()) {
                        vastParser.ad?.verifications = verifications
                    }
                    // Duration and offset are written unconditionally, so an inline document
                    // without a Linear sets an empty duration and offset 30.
                    vastParser.ad?.linear?.duration = duration
                    vastParser.ad?.linear?.offset = fallbackDuration
                    // Tells the loop in fetchAdWithTimeout to stop.
                    return true

                }
                else -> {
                    // The returned string becomes the next document to parse. An exception thrown
                    // here propagates to fetchAdWithTimeout, which returns null.
                    vastParser.vastXml =
                        TrackingPinger.fireTracking(wrapperURL)
                }
            }
            // False makes the caller increment wrapperDepth and parse the new vastXml.
            return false
        }
    }

}
