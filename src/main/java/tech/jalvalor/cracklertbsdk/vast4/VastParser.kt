/*
 * Turns VAST XML, read from a stream or given as a string, into a VastWrapperResponse that holds a
 * CreativeFiles tree, or into a VastErrorResponse when the input is empty, unreadable or not
 * rooted at <VAST>. Both entry points clear the shared errors list and store the cancel flag. They
 * then clean the text, open an Android pull parser through buildParser and hand the first tag to
 * parseVast, which descends through one parseX method per element. Each parseX starts on its
 * element's START_TAG and loops on next() until its END_TAG, so every child handler must leave the
 * parser on that child's own END_TAG; unknown children go through skipElement. Most nested methods
 * catch their own failures, record them through logError and return a default or skip the element,
 * so one broken element rarely loses its siblings.
 */
package tech.jalvalor.cracklertbsdk.vast4

import android.util.Xml
import java.io.InputStream
import java.io.StringReader
import java.util.concurrent.atomic.AtomicBoolean
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.CDSECT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG
import org.xmlpull.v1.XmlPullParser.TEXT
import org.xmlpull.v1.XmlPullParserException

// -----------------------------------------------------------------------------------------------
// Parser internals
// -----------------------------------------------------------------------------------------------
class VastParser {

    /**
     * Holds the flag for the call in progress and is set back to null in each entry point's
     * finally block. While it is null, checkCancelled does nothing, so the helpers can also be
     * called outside parse or parseFromAdm without any cancellation check.
     */
    @JvmField
    var cancelFlag: AtomicBoolean? = null

    /**
     * Collects non-fatal problems for the current call. logError appends here, each entry point
     * clears the list first, and each response gets a copy made by toList, so a later call does
     * not change a response already returned. Because this list and cancelFlag live on the
     * instance and are reset per call, two overlapping calls on one VastParser would share them.
     */
    @JvmField
    val errors = ArrayList<VastFailureException>()

    /**
     * Compiled once and used by fixAmpersandsOutsideCdata on every text run outside CDATA, where
     * each match is replaced with an empty string.
     */
    @JvmField
    val emptyRegex = Regex("")

    // ── entry points ─────────────────────────────────────────────────────────

    fun parse(stream: InputStream?, cancel: AtomicBoolean?): VastResponse {
        // Clearing first keeps problems left over from an earlier call out of this response.
        errors.clear()
        cancelFlag = cancel
        // The outer try catches what the inner blocks do not. This includes a CancelledException
        // from the checkCancelled call just below, which sits outside the inner try and so ends up
        // wrapped in a VastFailureException response.
        return try {
            checkCancelled()

            val xml = try {
                // The whole stream is read into one UTF-8 string, and use closes the reader and
                // the stream beneath it. A null stream short-circuits through the elvis to an
                // empty response, and that early return still runs the finally block that clears
                // cancelFlag.
                stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }
                    ?: return VastErrorResponse(VastEmptyException(), errors.toList())
            } catch (t: Throwable) {
                // A read failure returns at once with its cause attached, so it never reaches the
                // generic outer catch.
                return VastErrorResponse(VastFailureException("Failed to read stream - L 41", t), errors.toList())
            }

            // Text made only of whitespace counts as empty, the same as a null stream.
            if (xml.isBlank()) return VastErrorResponse(VastEmptyException(), errors.toList())

            try {
                // The text is cleaned before the parser sees it. buildParser runs the lambda with
                // the new parser as receiver, so setInput binds the reader right here.
                val parser = buildParser { setInput(StringReader(normalizeVastXml(xml))) }
                // nextTag moves past leading whitespace to the first tag. If non-whitespace text
                // comes first, it throws XmlPullParserException, which the catch below turns into
                // a VastParseException response.
                parser.nextTag()
                val creativeFiles = parseVast(parser)
                // Reaching this line means parseVast returned normally. The errors copy can still
                // list elements that were dropped or replaced by defaults on the way down.
                VastWrapperResponse(creativeFiles, errors.toList())
            } catch (e: VastMessage) {
                // Failures that are already VastMessage instances become the response's error as
                // they are, with no extra wrapping.
                VastErrorResponse(e, errors.toList())
            } catch (xe: XmlPullParserException) {
                // A raw XmlPullParserException reaching this point, for example from nextTag,
                // becomes a VastParseException. A null message falls back to a fixed text.
                VastErrorResponse(VastParseException(xe.message ?: "XML error", xe), errors.toList())
            } catch (t: Throwable) {
                VastErrorResponse(VastFailureException("Unexpected error in parse(stream)", t), errors.toList())
            }
        } catch (t: Throwable) {
            VastErrorResponse(VastFailureException("Parsing Error - L 52", t), errors.toList())
        } finally {
            // Runs on every exit path, including the early returns above, so a later call made
            // without a flag never sees a stale one.
            cancelFlag = null
        }
    }

    /**
     * Follows the same flow as parse but starts from a string already in memory, so there is no
     * read step and no read-failure response.
     */
    fun parseFromAdm(admXml: String?, cancel: AtomicBoolean?): VastResponse {
        errors.clear()
        cancelFlag = cancel
        return try {
            // This check runs before checkCancelled, so null or blank input is reported as empty
            // even when the flag is already set.
            if (admXml.isNullOrBlank()) return VastErrorResponse(VastEmptyException(), errors.toList())
            checkCancelled()

            try {
                val parser = buildParser { setInput(StringReader(normalizeVastXml(admXml))) }
                parser.nextTag()
                val creativeFiles = parseVast(parser)
                VastWrapperResponse(creativeFiles, errors.toList())
            } catch (e: VastMessage) {
                VastErrorResponse(e, errors.toList())
            } catch (xe: XmlPullParserException) {
                VastErrorResponse(VastParseException(xe.message ?: "XML error", xe), errors.toList())
            } catch (t: Throwable) {
                VastErrorResponse(VastFailureException("Unexpected error in parseFromAdm", t), errors.toList())
            }
        } catch (t: Throwable) {
            VastErrorResponse(VastFailureException("Parsing Error - ADM -L 61", t), errors.toList())
        } finally {
            cancelFlag = null
        }
    }

    // ── input preparation ────────────────────────────────────────────────────

    private fun normalizeVastXml(xml: String): String {
        // If anything fails while cleaning, the raw input is returned unchanged and the failure is
        // logged, so cleaning can only be skipped and never loses the document.
        return try {
            // Line endings are unified before trimming. "\r\n" is replaced first so that it
            // becomes one "\n" and not two; for example "a\r\nb\rc" ends up as "a\nb\nc".
            val cleaned = xml.trimStart(*charArrayOf())
                .replace("\r\n", "\n")
                .replace("\r", "\n")
                .replace("", "")
                .trim()
            // The cleaned text then goes through fixAmpersandsOutsideCdata. If that step fails,
            // its own fallback returns the cleaned text, not the raw xml.
            fixAmpersandsOutsideCdata(
                if (cleaned.contains("") && !cleaned.contains("")) {
                    // Only the first "<VAST" occurrence gets the xsi namespace declaration,
                    // inserted right after the tag name; replaceFirst leaves any later match
                    // alone.
                    cleaned.replaceFirst("<VAST", "<VAST xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                } else {
                    cleaned
                }
            )
        } catch (t: Throwable) {
            logError("normalizeVastXml", "normalization failed, using raw XML", t)
            xml
        }
    }

    // Applies the regex to every segment outside <![CDATA[ ... ]]> blocks; CDATA is copied verbatim.
    fun fixAmpersandsOutsideCdata(xml: String): String {
        // Worked trace for "A<![CDATA[B]]>C", 15 characters long. The first pass finds the CDATA
        // opener at 1 and processes "A". It then finds "]]>" at 11 by searching from 10, copies
        // indices 1 through 13 unchanged and moves index to 14. The second pass finds no opener
        // and processes "C".
        return try {
            val builder = StringBuilder(xml.length)
            var index = 0
            while (index < xml.length) {
                val cdataStart = xml.indexOf("<![CDATA[", index)
                // With no CDATA left, the rest of the input is processed in one piece and the loop
                // ends.
                if (cdataStart == -1) {
                    builder.append(emptyRegex.replace(xml.substring(index), ""))
                    break
                }
                builder.append(emptyRegex.replace(xml.substring(index, cdataStart), ""))
                // The search for the terminator starts right after the 9-character opener
                // "<![CDATA[", so the section's own content is scanned and not its opener.
                val cdataEnd = xml.indexOf("]]>", cdataStart + 9)
                // An unterminated CDATA section is copied verbatim to the end of the input, so
                // nothing after its opener is ever rewritten.
                if (cdataEnd == -1) {
                    builder.append(xml.substring(cdataStart))
                    break
                }
                // index jumps past the 3-character terminator, and the whole section, from its
                // opener through "]]>", is appended unchanged.
                index = cdataEnd + 3
                builder.append(xml, cdataStart, index)
            }
            builder.toString()
        } catch (t: Throwable) {
            // On failure the input is returned as it was given, so the caller always gets a string
            // back.
            logError("fixAmpersandsOutsideCdata", "ampersand fix failed, using input XML", t)
            xml
        }
    }

    // ── shared helpers ───────────────────────────────────────────────────────

    @Throws(CancelledException::class)
    fun checkCancelled() {
        // Copying the mutable property into a local lets the null check and get() act on one
        // value, even if cancelFlag is reassigned in between.
        val flag = cancelFlag
        if (flag != null && flag.get()) {
            throw CancelledException()
        }
    }

    fun logError(tag: String, message: String, t: Throwable) {
        // Nothing is thrown here; the tag and message are joined as "tag: message" with the cause
        // attached. For example, logError("Pricing", "bad", t) records "Pricing: bad".
        errors.add(VastFailureException("$tag: $message", t))
    }

    // Cancellation is rethrown; any other failure is recorded and the element is skipped.
    @Throws(Throwable::class)
    fun handleError(parser: XmlPullParser, tag: String, t: Throwable) {
        if (t is CancelledException) {
            throw t
        }
        logError(tag, "dropped <$tag>", t)
        // skipElement only moves when the parser is still on a START_TAG. If the failing parser
        // already reached the element's END_TAG, as parseWrapper does before it throws for a
        // missing ad tag URI, nothing more is consumed, and the caller's loop continues with the
        // next sibling.
        skipElement(parser)
    }

    /**
     * Counts nesting from 1 at the current START_TAG, adding one for each nested start and
     * removing one for each end, and stops on the END_TAG that matches the start. That is where
     * the calling loop expects the parser to be. For <A><B/></A>: B start gives 2, B end gives 1,
     * A end gives 0. On any other current event, nothing is consumed.
     */
    fun skipElement(parser: XmlPullParser) {
        try {
            if (parser.eventType == START_TAG) {
                var depth = 1
                while (depth != 0) {
                    // Cancellation is checked on every event while skipping, so a long skipped
                    // subtree can be interrupted.
                    checkCancelled()
                    when (parser.next()) {
                        START_TAG -> depth++
                        END_TAG -> depth--
                    }
                }
            }
        } catch (t: Throwable) {
            // An XML error while skipping is only logged, and the parser stays wherever the
            // failure left it.
            logError("skipSafe", "XML error while skipping element", t)
        }
    }

    @Throws(XmlPullParserException::class)
    fun readElementText(parser: XmlPullParser, tag: String): String {
        // Returns an empty string unless the parser is on a START_TAG. After a successful nextText
        // the parser sits on the element's END_TAG, which the calling loop relies on.
        if (parser.eventType != START_TAG) return ""
        return try {
            // Only the ends are trimmed, so "  Title\n" becomes "Title" and inner whitespace is
            // kept. nextText throws if the element holds child elements; that case is caught below
            // and yields an empty string.
            parser.nextText().trim()
        } catch (t: Throwable) {
            // When the caller passes no tag name, the error is logged under this method's name
            // instead.
            logError(tag.ifEmpty { "readElementText" }, "text read failed", t)
            ""
        }
    }

    @Throws(XmlPullParserException::class)
    fun readUrlText(parser: XmlPullParser, tag: String): String {
        // Follows the same positioning rules as readElementText. Before the result is trimmed,
        // every match of its pattern in the text is replaced by a single space.
        if (parser.eventType != START_TAG) return ""
        return try {
            // The elvis guards against a null from the Java XmlPullParser API, whose return types
            // Kotlin treats as platform types.
            val text = parser.nextText() ?: ""
            // A new Regex is compiled on each call, unlike emptyRegex, which is built once per
            // VastParser.
            Regex("").replace(text, " ").trim()
        } catch (t: Throwable) {
            logError(tag.ifEmpty { "readUrlText" }, "URL text read failed", t)
            ""
        }
    }

    // Re-serialises the current element's children as XML text.
    fun readRawXml(parser: XmlPullParser): String {
        // Starts at depth 1 on the element's START_TAG and stops when depth returns to 0. The
        // element's own start and end tags are therefore left out, and the parser ends on its
        // END_TAG. For <Extension type="x"><A b="1">hi</A></Extension> the result is <A
        // b="1">hi</A>.
        return try {
            val builder = StringBuilder()
            var depth = 1
            while (depth > 0) {
                checkCancelled()
                when (parser.next()) {
                    START_TAG -> {
                        depth++
                        val name = parser.name
                        // A tag whose name is null is not written, though it still counts toward
                        // depth, so the loop still ends on the right END_TAG.
                        if (name != null) {
                            builder.append("<$name")
                            for (i in 0 until parser.attributeCount) {
                                // Attributes with a null name are dropped. Values are wrapped in
                                // double quotes, so a double quote inside a value is written as
                                // &quot; to keep the output well formed.
                                val attributeName = parser.getAttributeName(i) ?: continue
                                val attributeValue = (parser.getAttributeValue(i) ?: "")
                                    .replace("&", "")
                                    .replace("\"", "&quot;")
                                builder.append(" $attributeName=\"$attributeValue\"")
                            }
                            builder.append(">")
                        }
                    }
                    END_TAG -> {
                        // The END_TAG that brings depth to 0 belongs to the outer element and is
                        // not written.
                        depth--
                        if (depth > 0) {
                            builder.append("</${parser.name ?: ""}>")
                        }
                    }
                    TEXT -> builder.append((parser.text ?: "").replace("&", "").replace("<", ""))
                    CDSECT -> builder.append("<![CDATA[${parser.text ?: ""}]]>")
                }
            }
            builder.toString()
        } catch (t: Throwable) {
            // On failure any partial output is discarded, an empty string is returned and the
            // error is logged.
            logError("readRawXml", "raw XML read failed", t)
            ""
        }
    }

    // ── core <VAST> parser ────────────────────────────────────────────────────

    fun parseVast(parser: XmlPullParser): CreativeFiles {
        return try {
            // The root name is trimmed and compared without regard to case, so <vast> is accepted
            // as well as <VAST>.
            val rootName = parser.name?.trim().orEmpty()
            if (!rootName.equals("VAST", ignoreCase = true)) {
                throw MissingElementException("<VAST> ", "Tag missing")
            }
            // version stays null when the attribute is absent and is passed on without any check.
            val version = parser.getAttributeValue(null, "version")

            val ads = mutableListOf<AdElement>()
            var vastErrorUrl: String? = null

            // The loop stops at the first END_TAG at this level, which is </VAST>, because each
            // branch below consumes its child through that child's END_TAG. TEXT events such as
            // whitespace between children are passed over by the continue.
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                // Only the ad branch and <Error> are read. Each <Error> overwrites vastErrorUrl,
                // so the last one decides, and an empty last one leaves the value null.
                when (parser.name?.trim()) {
                    "" -> try {
                        // Each ad that parses is appended, so ads keep document order. A failing
                        // ad goes through handleError, which rethrows only cancellation, and the
                        // loop moves on to the next sibling.
                        ads += parseAd(parser)
                    } catch (e: VastMessage) {
                        handleError(parser, "", e)
                    } catch (e: XmlPullParserException) {
                        handleError(parser, "", e)
                    } catch (t: Throwable) {
                        handleError(parser, "", t)
                    }
                    "Error" -> vastErrorUrl = readUrlText(parser, "VAST.Error").ifEmpty { null }
                    else -> skipElement(parser)
                }
            }

            // ads may be empty if there were none or every one failed; that still gives a
            // CreativeFiles and not an error.
            CreativeFiles(version, ads, vastErrorUrl)
        } catch (e: VastMessage) {
            // VastMessage failures pass through unchanged so callers see the specific type;
            // anything else is wrapped with this element named in the message.
            throw e
        } catch (t: Throwable) {
            throw VastFailureException("Failed parsing <VAST> -L 104", t)
        }
    }

    // ── <Ad> ──────────────────────────────────────────────────────────────────

    @Throws(VastMessage::class)
    fun parseAd(parser: XmlPullParser): AdElement {
        return try {
            parser.require(START_TAG, null, "")
            val id = parser.getAttributeValue(null, "")
            // sequence is parsed leniently: "2" gives 2, while "two" or a missing attribute give
            // null.
            val sequence = parser.getAttributeValue(null, "sequence")?.toIntOrNull()
            val adType = parseAdType(parser.getAttributeValue(null, "adType"))
            // toBooleanStrictOrNull accepts only the exact strings "true" and "false", so "TRUE"
            // or "1" give null, not false.
            val conditionalAd = parser.getAttributeValue(null, "conditionalAd")?.toBooleanStrictOrNull()

            var inline: InLine? = null
            var wrapper: VastWrapper? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                // If an ad holds several <Wrapper> or <InLine> elements, each one overwrites the
                // previous, so the last one that parsed of each kind is kept. Both can be set on
                // the same ad.
                when (parser.name?.trim()) {
                    "Wrapper" -> try {
                        // A failure in parseWrapper other than cancellation, including its missing
                        // ad tag URI check, is logged by handleError. wrapper stays null and the
                        // ad itself survives.
                        wrapper = parseWrapper(parser)
                    } catch (t: Throwable) {
                        handleError(parser, "Wrapper", t)
                    }
                    "InLine", "Inline" -> try {
                        // Both the InLine and Inline spellings are accepted, and failures for
                        // either are logged under the Inline tag.
                        inline = parseInLine(parser)
                    } catch (t: Throwable) {
                        handleError(parser, "Inline", t)
                    }
                    else -> skipElement(parser)
                }
            }

            // The ad is returned even when neither wrapper nor inline was set.
            AdElement(
                id = id,
                sequence = sequence,
                adType = adType,
                conditionalAd = conditionalAd,
                inline = inline,
                wrapper = wrapper
            )
        } catch (e: VastMessage) {
            throw e
        } catch (t: Throwable) {
            throw VastFailureException("Failed parsing <Ad> - L 145 ", t)
        }
    }

    fun parseAdType(value: String?): AdType {
        return try {
            // Case and surrounding spaces are ignored, so " Audio " gives AUDIO. A null, missing
            // or unrecognised value gives VIDEO.
            when (value?.lowercase()?.trim()) {
                "audio" -> AdType.AUDIO
                "hybrid" -> AdType.HYBRID
                else -> AdType.VIDEO
            }
        } catch (t: Throwable) {
            logError("AdType", "adType parse failed", t)
            AdType.VIDEO
        }
    }

    // ── <InLine> ─────────────────────────────────────────────────────────────

    fun parseInLine(parser: XmlPullParser): InLine {
        return try {
            // Unlike parseWrapper, only the event type is checked here, not the tag name.
            if (parser.eventType != START_TAG) {
                throw VastParseException("Expected START_TAG for InLine", null)
            }

            // Repeatable children collect into these lists in document order. The single-valued
            // fields below are overwritten by each later occurrence of their element.
            val impressions = mutableListOf<Impression2>()
            val creatives = mutableListOf<Creative>()
            val extension = mutableListOf<Extension>()
            val categories = mutableListOf<AdCategory>()
            val errorUrls = mutableListOf<String>()
            val adVerifications = mutableListOf<AdVerification>()

            // adTitle and adServingId default to empty strings when absent, while description,
            // survey and expires stay null.
            var adTitle = ""
            var adServingId = ""
            var adSystem: AdSystem? = null
            var description: String? = null
            var advertiser: Advertiser? = null
            var pricing: Pricing? = null
            var survey: String? = null
            var expires: Long? = null
            var viewableImpression: AdSystemInfo? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                // The text-only branches at the end of this when use readElementText. Survey and
                // Description become null when empty, and Expires keeps only a whole number, so
                // "3600" gives 3600 and "1h" gives null.
                when (parser.name?.trim()) {
                    "Impression" -> {
                        // parseImpression returns a default instead of throwing, so every
                        // <Impression> adds an entry, even one whose URL came back empty.
                        val impression = try {
                            parseImpression(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        impression?.let { impressions.add(it) }
                    }
                    "Extensions" -> {
                        // Extensions from several <Extensions> blocks are concatenated in document
                        // order.
                        val parsed = try {
                            parseExtensions(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { extension.addAll(it) }
                    }
                    "Error" -> {
                        // Unlike the <VAST> level, every non-empty <Error> URL is kept here and
                        // not just the last.
                        val errorUrl = readUrlText(parser, "InLine.Error")
                        if (!errorUrl.isNullOrEmpty()) errorUrls.add(errorUrl)
                    }
                    "Category" -> {
                        val category = try {
                            // authority must be read first, because readElementText moves the
                            // parser to the END_TAG and attributes belong to the START_TAG event.
                            val authority = parser.getAttributeValue(null, "authority")
                            val value = readElementText(parser, "Category")
                            AdCategory(authority, value)
                        } catch (t: Throwable) {
                            // A failure still adds a placeholder category, with a null authority
                            // and empty value, unless the logging itself fails.
                            try {
                                logError("Category", "parse error, using default, Category", t)
                                AdCategory(null, "")
                            } catch (ignored: Throwable) { null }
                        }
                        category?.let { categories.add(it) }
                    }
                    "AdSystem" -> {
                        // parseAdSystem already falls back to an "Unknown" AdSystem on failure,
                        // and a missing <AdSystem> is filled the same way after the loop.
                        adSystem = try {
                            parseAdSystem(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "Creatives" -> {
                        // Creatives from several <Creatives> blocks are concatenated in order.
                        val parsed = try {
                            parseCreatives(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { creatives.addAll(it) }
                    }
                    "Pricing" -> {
                        // When several <Pricing> elements appear, the last one wins.
                        pricing = try {
                            parsePricing(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "ViewableImpression" -> {
                        viewableImpression = try {
                            parseViewableImpression(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "AdVerifications" -> {
                        val parsed = try {
                            parseAdVerifications(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { adVerifications.addAll(it) }
                    }
                    "Advertiser" -> {
                        advertiser = try {
                            // The attribute is read before the text for the same reason as for
                            // Category. Note the constructor takes the name first and the id
                            // second.
                            val id = parser.getAttributeValue(null, "")
                            val name = readElementText(parser, "Advertiser")
                            Advertiser(name, id)
                        } catch (t: Throwable) {
                            try {
                                logError("Advertiser", "parse error, using default, Advertiser", t)
                                Advertiser("", null)
                            } catch (ignored: Throwable) { null }
                        }
                    }
                    "Survey" -> survey = readElementText(parser, "Survey").ifEmpty { null }
                    "AdServingId" -> adServingId = readElementText(parser, "AdServingId")
                    "AdTitle" -> adTitle = readElementText(parser, "AdTitle")
                    "Description" -> description = readElementText(parser, "Description").ifEmpty { null }
                    "Expires" -> expires = readElementText(parser, "Expires").toLongOrNull()
                    else -> skipElement(parser)
                }
            }

            // A missing or failed <AdSystem> is replaced with AdSystem("Unknown", null), so every
            // InLine built here carries one.
            val resolvedSystem = adSystem ?: AdSystem("Unknown", null)

            // The arguments are positional, so their order must match the InLine constructor
            // exactly; swapping two fields of the same type would not fail to compile.
            InLine(
                resolvedSystem,
                adTitle,
                adServingId,
                impressions,
                creatives,
                categories,
                description,
                advertiser,
                pricing,
                survey,
                expires,
                errorUrls,
                viewableImpression,
                adVerifications,
                extension
            )
        } catch (e: VastMessage) {
            throw e
        } catch (t: Throwable) {
            throw VastFailureException("Failed parsing <InLine> -L 227", t)
        }
    }

    // ── <Wrapper> ─────────────────────────────────────────────────────────────

    fun parseWrapper(parser: XmlPullParser): VastWrapper {
        return try {
            // require throws unless the parser is on a START_TAG named Wrapper. That failure is
            // wrapped below, and the caller's handleError then skips the whole element.
            parser.require(START_TAG, null, "Wrapper")

            // Both flags stay null unless the attribute is exactly "true" or "false".
            val allowMultipleAds = parser.getAttributeValue(null, "allowMultipleAds")?.toBooleanStrictOrNull()
            val followAdditionalWrappers = parser.getAttributeValue(null, "followAdditionalWrappers")
                ?.toBooleanStrictOrNull()

            val impressions = mutableListOf<Impression2>()
            val errorUrls = mutableListOf<String>()
            val creatives = mutableListOf<Creative>()
            val adVerifications = mutableListOf<AdVerification>()
            val extension = mutableListOf<Extension>()
            val blockedAdCategories = mutableListOf<BlockedCategory>()

            // The ad tag URI is the only required child; every other value may be missing.
            var vastAdTagUri = ""
            var adSystem: AdSystem? = null
            var adServingId = ""
            var viewableImpression: AdSystemInfo? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "VastAdTagURI", "VastAdTagUri", "" -> {
                        // Several spellings of the ad tag URI element are accepted. Each
                        // occurrence overwrites the last, so the final one is used.
                        vastAdTagUri = readUrlText(parser, "")
                    }
                    "Error" -> {
                        // As in parseInLine, every non-empty <Error> URL is kept.
                        val errorUrl = readUrlText(parser, "Wrapper.Error")
                        if (!errorUrl.isNullOrEmpty()) errorUrls.add(errorUrl)
                    }
                    "AdSystem" -> {
                        adSystem = try {
                            parseAdSystem(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "AdServingId" -> adServingId = readElementText(parser, "AdServingId")
                    "Creatives" -> {
                        val parsed = try {
                            parseCreatives(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { creatives.addAll(it) }
                    }
                    "ViewableImpression" -> {
                        viewableImpression = try {
                            parseViewableImpression(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "AdVerifications" -> {
                        val parsed = try {
                            parseAdVerifications(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { adVerifications.addAll(it) }
                    }
                    "Impression" -> {
                        val impression = try {
                            parseImpression(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        impression?.let { impressions.add(it) }
                    }
                    "BlockedAdCategories" -> {
                        val category = try {
                            // Each <BlockedAdCategories> element adds one BlockedCategory built
                            // from its authority attribute and trimmed text. A failure adds a
                            // placeholder with a null authority and empty text.
                            val authorityId = parser.getAttributeValue(null, "authority")
                            val value = readElementText(parser, "BlockedAdCategories")
                            BlockedCategory(authorityId, value)
                        } catch (t: Throwable) {
                            try {
                                logError("BlockedAdCategory", "parse error, using default, BlockedAdCategory", t)
                                BlockedCategory(null, "")
                            } catch (ignored: Throwable) { null }
                        }
                        category?.let { blockedAdCategories.add(it) }
                    }
                    "Extensions" -> {
                        val parsed = try {
                            parseExtensions(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { extension.addAll(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            val resolvedAdSystem = adSystem ?: AdSystem("Unknown", null)

            // This check runs after the loop, so the parser already sits on </Wrapper> when
            // MissingElementException is thrown, and the caller's skipElement has nothing left to
            // consume. Because readUrlText has already trimmed the text, whitespace alone also
            // fails here.
            if (vastAdTagUri.isBlank()) {
                throw MissingElementException("", "Wrapper")
            }

            // Named arguments are used here, so reordering the constructor's parameters cannot
            // silently swap values.
            VastWrapper(
                adSystem = resolvedAdSystem,
                adServingId = adServingId,
                vastAdTagUri = vastAdTagUri,
                impressions = impressions,
                errorTrackingUrls = errorUrls,
                creatives = creatives,
                blockedAdCategories = blockedAdCategories,
                adVerifications = adVerifications,
                allowMultipleAds = allowMultipleAds,
                followAdditionalWrappers = followAdditionalWrappers,
                viewableImpression = viewableImpression,
                extensions = extension
            )
        } catch (e: VastMessage) {
            throw e
        } catch (t: Throwable) {
            throw VastFailureException("Failed parsing <Wrapper> -L 293", t)
        }
    }

    // ── <AdSystem> ────────────────────────────────────────────────────────────

    fun parseAdSystem(parser: XmlPullParser): AdSystem {
        return try {
            // version is read before the text, which moves the parser off the START_TAG. A blank
            // name, such as from an empty <AdSystem/>, becomes "Unknown".
            val version = parser.getAttributeValue(null, "version")
            val name = readElementText(parser, "AdSystem")
            AdSystem(name.ifBlank { "Unknown" }, version)
        } catch (t: Throwable) {
            logError("AdSystem", "parse error, using default, AdSystem", t)
            AdSystem("Unknown", null)
        }
    }

    // ── <Pricing> ─────────────────────────────────────────────────────────────

    fun parsePricing(parser: XmlPullParser): Pricing {
        return try {
            // model and currency are trimmed and default to empty strings when absent. currency is
            // not checked against any list.
            val model = parser.getAttributeValue(null, "model")?.trim().orEmpty()
            val currency = parser.getAttributeValue(null, "currency")?.trim().orEmpty()
            val text = readElementText(parser, "Pricing").ifEmpty { "0.0" }
            val digits = Regex("[^0-9.]").replace(text, "")
            val value = digits.ifEmpty { "0.0" }.toDoubleOrNull() ?: 0.0
            // The model is upper-cased and matched by enum name, so "cpm" gives CPM. An unknown or
            // missing model is logged and falls back to CPM.
            val pricingModel = runCatching { PricingModel.valueOf(model.uppercase()) }
                .onFailure { logError("Pricing", "unknown pricing model '$model', defaulting to CPM", it) }
                .getOrDefault(PricingModel.CPM)
            Pricing(pricingModel, currency, value)
        } catch (t: Throwable) {
            logError("Pricing", "parse error, using default, Pricing", t)
            Pricing(PricingModel.CPM, "", 0.0)
        }
    }

    // ── <ViewableImpression> ─────────────────────────────────────────────────

    fun parseViewableImpression(parser: XmlPullParser): AdSystemInfo {
        return try {
            val id = parser.getAttributeValue(null, "")
            // Each of the three lists keeps every non-empty URL in document order; empty ones are
            // dropped.
            val viewable = mutableListOf<String>()
            val notViewable = mutableListOf<String>()
            val viewUndetermined = mutableListOf<String>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Viewable" -> readUrlText(parser, "Viewable").ifEmpty { null }?.let { viewable.add(it) }
                    "NotViewable" -> readUrlText(parser, "NotViewable").ifEmpty { null }?.let { notViewable.add(it) }
                    "ViewUndetermined" -> readUrlText(parser, "ViewUndetermined").ifEmpty { null }
                        ?.let { viewUndetermined.add(it) }
                    else -> skipElement(parser)
                }
            }

            AdSystemInfo(id, viewable, notViewable, viewUndetermined)
        } catch (t: Throwable) {
            logError("ViewableImpression", "parse error, using default, ViewableImpression", t)
            // On failure the id is null and all three lists are empty.
            AdSystemInfo(null, emptyList(), emptyList(), emptyList())
        }
    }

    // ── <Creative> ────────────────────────────────────────────────────────────

    fun parseCreative(parser: XmlPullParser): Creative {
        return try {
            val id = parser.getAttributeValue(null, "")
            val adId = parser.getAttributeValue(null, "")
            // Parsed the same way as an ad's sequence: "1" gives 1, and anything non-numeric gives
            // null.
            val sequence = parser.getAttributeValue(null, "sequence")?.toIntOrNull()
            val apiFramework = parser.getAttributeValue(null, "apiFramework")

            val universalAdIds = mutableListOf<UniversalAdId>()
            val creativeExtensions = mutableListOf<CreativeExtension>()

            // linear, nonLinearAds and companionAds each hold the last successful element of their
            // kind.
            var linear: Linear? = null
            var nonLinearAds: AdExtensions? = null
            var companionAds: CompanionAds? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "UniversalAdId" -> {
                        // A failure still adds a placeholder with a null registry and empty value.
                        val uaid = try {
                            val registry = parser.getAttributeValue(null, "idRegistry")
                            val value = readElementText(parser, "UniversalAdId")
                            UniversalAdId(registry, value)
                        } catch (t: Throwable) {
                            try {
                                logError("UniversalAdId", "parse error, using default, UniversalAdId", t)
                                UniversalAdId(null, "")
                            } catch (ignored: Throwable) { null }
                        }
                        uaid?.let { universalAdIds.add(it) }
                    }
                    "Linear" -> {
                        try {
                            // A Linear failure other than cancellation is logged by handleError
                            // and the creative carries on with linear null. A cancellation
                            // rethrown by handleError reaches this method's outer catch.
                            linear = parseLinear(parser)
                        } catch (t: Throwable) {
                            handleError(parser, "Linear", t)
                        }
                    }
                    "" -> {
                        try {
                            nonLinearAds = parseNonLinearAds(parser)
                        } catch (t: Throwable) {
                            handleError(parser, "", t)
                        }
                    }
                    "CompanionAds" -> {
                        try {
                            companionAds = parseCompanionAds(parser)
                        } catch (t: Throwable) {
                            handleError(parser, "CompanionAds", t)
                        }
                    }
                    "CreativeExtensions" -> {
                        val parsed = try {
                            parseCreativeExtensions(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        // Extensions from several <CreativeExtensions> blocks are concatenated.
                        parsed?.let { creativeExtensions.addAll(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            Creative(
                id = id,
                adId = adId,
                sequence = sequence,
                universalAdIds = universalAdIds,
                linear = linear,
                nonLinearAds = nonLinearAds,
                companionAds = companionAds,
                creativeExtensions = creativeExtensions,
                apiFramework = apiFramework
            )
        } catch (t: Throwable) {
            // The fallback Creative has every field null or empty, and parseCreatives still adds
            // it to its list.
            logError("Creative", "parse error, using default, Creative", t)
            Creative(
                id = null,
                adId = null,
                sequence = null,
                universalAdIds = emptyList(),
                linear = null,
                nonLinearAds = null,
                companionAds = null,
                creativeExtensions = emptyList(),
                apiFramework = null
            )
        }
    }

    /**
     * The nullable return type is never used for null here. A failure gives an empty list, and any
     * creatives read before the failure are lost with it.
     */
    fun parseCreatives(parser: XmlPullParser): List<Creative>? {
        return try {
            val creatives = mutableListOf<Creative>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Creative" -> {
                        val creative = try {
                            parseCreative(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        creative?.let { creatives.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }
            creatives
        } catch (t: Throwable) {
            logError("Creatives", "parse error, using default, Creatives", t)
            emptyList()
        }
    }

    // ── <Impression> ─────────────────────────────────────────────────────────

    fun parseImpression(parser: XmlPullParser): Impression2 {
        return try {
            val id = parser.getAttributeValue(null, "")
            // The id attribute is read before readUrlText moves the parser to the END_TAG.
            Impression2(id, readUrlText(parser, "Impression"))
        } catch (t: Throwable) {
            logError("Impression", "parse error, using default, Impression", t)
            Impression2(null, "")
        }
    }

    // ── <Extension> ──────────────────────────────────────────────────────────
    // Each <Extension> is captured as raw XML.

    fun parseExtensions(parser: XmlPullParser): List<Extension>? {
        // A failure inside the loop discards every extension gathered so far and returns an empty
        // list.
        return try {
            val extensions = mutableListOf<Extension>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Extension" -> {
                        val extension = try {
                            // type must be read before readRawXml, which consumes the element
                            // through its END_TAG.
                            val type = parser.getAttributeValue(null, "type")
                            val xml = readRawXml(parser)
                            Extension(type, xml)
                        } catch (t: Throwable) {
                            // readRawXml catches its own errors, so this path is taken only by
                            // failures outside it. handleError then skips whatever is left of the
                            // element.
                            handleError(parser, "Extension", t)
                            null
                        }
                        extension?.let { extensions.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }
            extensions
        } catch (t: Throwable) {
            logError("Extensions", "parse error, using default, Extensions", t)
            emptyList()
        }
    }

    // ── <CreativeExtensions> ─────────────────────────────────────────────────
    // Each <CreativeExtension> on a <Creative> is captured as raw XML.

    fun parseCreativeExtensions(parser: XmlPullParser): List<CreativeExtension>? {
        // Works the same way as parseExtensions but for <CreativeExtension> children, with the
        // same loss of gathered entries on failure.
        return try {
            val creativeExtensions = mutableListOf<CreativeExtension>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "CreativeExtension" -> {
                        val extension = try {
                            val type = parser.getAttributeValue(null, "type")
                            val xml = readRawXml(parser)
                            CreativeExtension(type, xml)
                        } catch (t: Throwable) {
                            handleError(parser, "CreativeExtension", t)
                            null
                        }
                        extension?.let { creativeExtensions.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }
            creativeExtensions
        } catch (t: Throwable) {
            logError("CreativeExtensions", "parse error, using default, CreativeExtensions", t)
            emptyList()
        }
    }

    // ── <Linear> ─────────────────────────────────────────────────────────────

    @Throws(VastMessage::class)
    fun parseLinear(parser: XmlPullParser): Linear {
        return try {
            // Falls back to the camel-case attribute name when `skipoffset` is absent.
            val skipOffset = parser.getAttributeValue(null, "skipoffset")
                ?: parser.getAttributeValue(null, "skipOffset")

            // duration keeps the raw trimmed text of <Duration>, for example "00:00:30", and is
            // not converted to a number.
            var duration = ""
            var adParameters: AdParameters? = null
            var mediaFiles: MediaFiles? = null
            var videoClicks: MediaFileInfo? = null
            val trackingEvents = mutableListOf<TrackingEvent2>()
            val icons = mutableListOf<TrackingEvent>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Duration" -> duration = readElementText(parser, "Duration")
                    "MediaFiles" -> {
                        try {
                            // The last <MediaFiles> that parses wins. A failure goes through
                            // handleError, which skips the rest of that element.
                            mediaFiles = parseMediaFiles(parser)
                        } catch (t: Throwable) {
                            handleError(parser, "MediaFiles", t)
                        }
                    }
                    "TrackingEvents" -> {
                        // Tracking events from several <TrackingEvents> blocks are concatenated.
                        val parsed = try {
                            parseTrackingEvents(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { trackingEvents.addAll(it) }
                    }
                    "Icons" -> {
                        val parsed = try {
                            parseIcons(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { icons.addAll(it) }
                    }
                    "VideoClicks" -> {
                        videoClicks = try {
                            parseVideoClicks(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "AdParameters" -> {
                        adParameters = try {
                            parseAdParameters(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    else -> skipElement(parser)
                }
            }

            // A Linear without <MediaFiles>, or with one that failed, still gets an empty
            // MediaFiles, so mediaFiles is never null in the result.
            Linear(
                skipOffset = skipOffset,
                duration = duration.ifBlank { "" },
                adParameters = adParameters,
                mediaFiles = mediaFiles ?: MediaFiles(emptyList(), null, emptyList(), emptyList()),
                videoClicks = videoClicks,
                icons = icons,
                trackingEvents = trackingEvents
            )
        } catch (e: VastMessage) {
            throw e
        } catch (t: Throwable) {
            throw VastFailureException("Failed parsing <Linear> -L 529 ", t)
        }
    }

    // ── <AdParameters> ───────────────────────────────────────────────────────

    fun parseAdParameters(parser: XmlPullParser): AdParameters {
        return try {
            // xmlEncoded is false unless the attribute is exactly "true".
            val xmlEncoded = parser.getAttributeValue(null, "xmlEncoded")?.toBooleanStrictOrNull() ?: false
            // readElementText fails if <AdParameters> holds child elements, because nextText
            // accepts text only. That case gives an empty value, with the error logged.
            val value = readElementText(parser, "AdParameters")
            AdParameters(value, xmlEncoded)
        } catch (t: Throwable) {
            logError("AdParameters", "parse error, using default, AdParameters", t)
            AdParameters("", false)
        }
    }

    // ── <MediaFiles> ─────────────────────────────────────────────────────────

    fun parseMediaFiles(parser: XmlPullParser): MediaFiles {
        return try {
            // MediaFile and InteractiveCreativeFile entries are kept in order, while only the last
            // Mezzanine is kept.
            val interactiveFiles = mutableListOf<InteractiveCreativeFile>()
            val closedCaptionFiles = mutableListOf<ClosedCaptionFile>()
            val files = mutableListOf<MediaFile>()
            var mezzanine: Mezzanine? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "MediaFile" -> {
                        val file = try {
                            // parseMediaFile returns a default on failure, so a broken <MediaFile>
                            // still adds an entry with an empty url and PROGRESSIVE delivery.
                            parseMediaFile(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        file?.let { files.add(it) }
                    }
                    "Mezzanine" -> {
                        mezzanine = try {
                            parseMezzanine(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "InteractiveCreativeFile" -> {
                        val icf = try {
                            parseInteractiveCreativeFile(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        icf?.let { interactiveFiles.add(it) }
                    }
                    "ClosedCaptionFiles" -> {
                        val parsed = try {
                            parseClosedCaptionFiles(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { closedCaptionFiles.addAll(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            MediaFiles(
                files = files,
                mezzanine = mezzanine,
                interactiveCreativeFiles = interactiveFiles,
                closedCaptionFiles = closedCaptionFiles
            )
        } catch (e: VastMessage) {
            throw e
        } catch (t: Throwable) {
            throw VastFailureException("Failed parsing <MediaFiles> -L 571 ", t)
        }
    }

    // ── <MediaFile> ───────────────────────────────────────────────────────────

    fun parseMediaFile(parser: XmlPullParser): MediaFile {
        return try {
            val id = parser.getAttributeValue(null, "")
            val delivery = parseDelivery(parser.getAttributeValue(null, "delivery"))
            // Falls back to `mediaType` when `type` is absent.
            val type = parser.getAttributeValue(null, "type")
                ?: parser.getAttributeValue(null, "mediaType")
                ?: ""
            // width and height fall back to 0 when missing or not whole numbers, while the three
            // bitrate values fall back to null: "1500" gives 1500 and "1.5k" gives null.
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val codec = parser.getAttributeValue(null, "codec")
            val bitrate = parser.getAttributeValue(null, "bitrate")?.toIntOrNull()
            val minBitrate = parser.getAttributeValue(null, "minBitrate")?.toIntOrNull()
            val maxBitrate = parser.getAttributeValue(null, "maxBitrate")?.toIntOrNull()
            val scalable = parser.getAttributeValue(null, "scalable")?.toBooleanStrictOrNull()
            val maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio")?.toBooleanStrictOrNull()
            // fileSize is parsed as a Long, so sizes above Int.MAX_VALUE still parse.
            val fileSize = parser.getAttributeValue(null, "fileSize")?.toLongOrNull()
            // When type is absent, type and mediaType both end up holding the mediaType value.
            val mediaType = parser.getAttributeValue(null, "mediaType")
            val apiFramework = parser.getAttributeValue(null, "apiFramework")
            // The URL is read last, after every attribute, because readUrlText leaves the parser
            // on the END_TAG.
            val url = readUrlText(parser, "MediaFile")

            MediaFile(
                id = id,
                delivery = delivery,
                type = type,
                width = width,
                height = height,
                codec = codec,
                bitrate = bitrate,
                minBitrate = minBitrate,
                maxBitrate = maxBitrate,
                scalable = scalable,
                maintainAspectRatio = maintainAspectRatio,
                fileSize = fileSize,
                mediaType = mediaType,
                apiFramework = apiFramework,
                url = url
            )
        } catch (t: Throwable) {
            logError("MediaFile", "parse error, using default, MediaFile", t)
            MediaFile(
                id = null,
                delivery = Delivery.PROGRESSIVE,
                type = "",
                width = 0,
                height = 0,
                codec = null,
                bitrate = null,
                minBitrate = null,
                maxBitrate = null,
                scalable = null,
                maintainAspectRatio = null,
                fileSize = null,
                mediaType = null,
                apiFramework = null,
                url = ""
            )
        }
    }

    fun parseDelivery(value: String?): Delivery {
        return try {
            // Only "streaming", trimmed and compared without regard to case, selects STREAMING.
            // "progressive", null and any other value all give PROGRESSIVE.
            when (value?.lowercase()?.trim()) {
                "streaming" -> Delivery.STREAMING
                "progressive" -> Delivery.PROGRESSIVE
                else -> Delivery.PROGRESSIVE
            }
        } catch (t: Throwable) {
            logError("Delivery", "parse error, using default, Delivery", t)
            Delivery.PROGRESSIVE
        }
    }

    // ── <InteractiveCreativeFile> ─────────────────────────────────────────────

    fun parseInteractiveCreativeFile(parser: XmlPullParser): InteractiveCreativeFile {
        return try {
            val type = parser.getAttributeValue(null, "type")
            val apiFramework = parser.getAttributeValue(null, "apiFramework")
            // variableDuration is false unless the attribute is exactly "true".
            val variableDuration = parser.getAttributeValue(null, "variableDuration")?.toBooleanStrictOrNull() ?: false
            val url = readUrlText(parser, "InteractiveCreativeFile")

            InteractiveCreativeFile(
                type = type,
                apiFramework = apiFramework,
                url = url,
                variableDuration = variableDuration
            )
        } catch (t: Throwable) {
            logError("InteractiveCreativeFile", "parse error, using default, InteractiveCreativeFile", t)
            InteractiveCreativeFile(
                type = null,
                apiFramework = null,
                url = "",
                variableDuration = false
            )
        }
    }

    // ── <ClosedCaptionFile> ───────────────────────────────────────────────────

    fun parseClosedCaptionFiles(parser: XmlPullParser): List<ClosedCaptionFile>? {
        return try {
            val closedCaptionFiles = mutableListOf<ClosedCaptionFile>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "ClosedCaptionFile" -> {
                        try {
                            val type = parser.getAttributeValue(null, "type")
                            val language = parser.getAttributeValue(null, "language")
                            val url = readUrlText(parser, "ClosedCaptionFile")
                            // Entries are added even when the URL is empty, unlike tracking
                            // events, which drop blank URLs.
                            closedCaptionFiles.add(ClosedCaptionFile(type = type, language = language, url = url))
                        } catch (t: Throwable) {
                            handleError(parser, "ClosedCaptionFile", t)
                        }
                    }
                    else -> skipElement(parser)
                }
            }
            closedCaptionFiles
        } catch (t: Throwable) {
            logError("ClosedCaptionFiles", "parse error, using default, ClosedCaptionFiles", t)
            emptyList()
        }
    }

    // ── <Mezzanine> ───────────────────────────────────────────────────────────

    fun parseMezzanine(parser: XmlPullParser): Mezzanine {
        return try {
            val id = parser.getAttributeValue(null, "")
            val delivery = parseDelivery(parser.getAttributeValue(null, "delivery"))
            // Unlike parseMediaFile, type has no fallback here and stays null when absent.
            val type = parser.getAttributeValue(null, "type")
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val codec = parser.getAttributeValue(null, "codec")
            val fileSize = parser.getAttributeValue(null, "fileSize")?.toLongOrNull()
            val mediaType = parser.getAttributeValue(null, "mediaType")
            val url = readUrlText(parser, "Mezzanine")

            Mezzanine(
                id = id,
                delivery = delivery,
                type = type,
                width = width,
                height = height,
                codec = codec,
                fileSize = fileSize,
                mediaType = mediaType,
                url = url
            )
        } catch (t: Throwable) {
            logError("Mezzanine", "parse error, using default, Mezzanine", t)
            Mezzanine(
                id = null,
                delivery = Delivery.PROGRESSIVE,
                type = null,
                width = 0,
                height = 0,
                codec = null,
                fileSize = null,
                mediaType = null,
                url = ""
            )
        }
    }

    // ── <TrackingEvents> ─────────────────────────────────────────────────────

    fun parseTrackingEvents(parser: XmlPullParser): List<TrackingEvent2>? {
        return try {
            val trackingEvents = mutableListOf<TrackingEvent2>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Tracking" -> {
                        try {
                            // The event name is mapped through parseTrackingEvent, where unknown
                            // names become OTHER_AD_INTERACTION. offset is kept as the raw
                            // attribute string.
                            val event = parseTrackingEvent(parser.getAttributeValue(null, "event"))
                            val offset = parser.getAttributeValue(null, "offset")
                            val url = readUrlText(parser, "Tracking")
                            // Events with a blank URL are dropped, so the list can be shorter than
                            // the number of <Tracking> elements.
                            if (url.isNotBlank()) trackingEvents.add(TrackingEvent2(event, offset, url))
                        } catch (t: Throwable) {
                            handleError(parser, "Tracking", t)
                        }
                    }
                    else -> skipElement(parser)
                }
            }
            trackingEvents
        } catch (t: Throwable) {
            logError("TrackingEvents", "parse error, using default, TrackingEvents", t)
            emptyList()
        }
    }

    // ── <VideoClicks> ─────────────────────────────────────────────────────────

    fun parseVideoClicks(parser: XmlPullParser): MediaFileInfo {
        return try {
            // Only one ClickThrough is kept. Each non-blank one replaces the previous, while a
            // blank one leaves the earlier value in place.
            var clickThrough: ResourceUrl? = null
            val clickTracking = mutableListOf<ClickTrackingEntry>()
            val customClick = mutableListOf<CustomClick>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "ClickThrough" -> {
                        try {
                            val id = parser.getAttributeValue(null, "")
                            val url = readUrlText(parser, "ClickThrough")
                            if (url.isNotBlank()) clickThrough = ResourceUrl(id, url)
                        } catch (t: Throwable) {
                            handleError(parser, "ClickThrough", t)
                        }
                    }
                    "ClickTracking" -> {
                        try {
                            val id = parser.getAttributeValue(null, "")
                            val url = readUrlText(parser, "ClickTracking")
                            // ClickTracking and CustomClick entries accumulate in order, and blank
                            // URLs are skipped.
                            if (url.isNotBlank()) clickTracking.add(ClickTrackingEntry(id, url))
                        } catch (t: Throwable) {
                            handleError(parser, "ClickTracking", t)
                        }
                    }
                    "CustomClick" -> {
                        try {
                            val id = parser.getAttributeValue(null, "")
                            val url = readUrlText(parser, "CustomClick")
                            if (url.isNotBlank()) customClick.add(CustomClick(id, url))
                        } catch (t: Throwable) {
                            handleError(parser, "CustomClick", t)
                        }
                    }
                    else -> skipElement(parser)
                }
            }

            MediaFileInfo(clickThrough, clickTracking, customClick)
        } catch (t: Throwable) {
            logError("VideoClicks", "parse error, using default, VideoClicks", t)
            MediaFileInfo(null, emptyList(), emptyList())
        }
    }

    // ── <AdVerifications> ────────────────────────────────────────────────────

    fun parseAdVerifications(parser: XmlPullParser): List<AdVerification>? {
        return try {
            val verifications = mutableListOf<AdVerification>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Verification" -> {
                        val verification = try {
                            // parseVerification returns a default on failure, so a broken
                            // <Verification> still adds an entry with a null vendor.
                            parseVerification(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        verification?.let { verifications.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }
            verifications
        } catch (t: Throwable) {
            logError("AdVerifications", "parse error, using default, AdVerifications", t)
            emptyList()
        }
    }

    // ── <Verification> ────────────────────────────────────────────────────────

    fun parseVerification(parser: XmlPullParser): AdVerification {
        return try {
            val vendor = parser.getAttributeValue(null, "vendor")
            val javaScriptResources = mutableListOf<JavaScriptResource>()
            val executableResources = mutableListOf<ExecutableResource>()
            val trackingEvents = mutableListOf<TrackingEvent2>()
            var verificationParameters: String? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "JavaScriptResource" -> {
                        try {
                            val apiFramework = parser.getAttributeValue(null, "apiFramework")
                            // browserOptional is false unless the attribute is exactly "true".
                            val browserOptional = parser.getAttributeValue(null, "browserOptional")
                                ?.toBooleanStrictOrNull() ?: false
                            val src = readUrlText(parser, "JavaScriptResource")
                            // JavaScript and executable resources are added even when their URL
                            // comes back empty.
                            javaScriptResources.add(
                                JavaScriptResource(
                                    apiFramework = apiFramework,
                                    browserOptional = browserOptional,
                                    url = src
                                )
                            )
                        } catch (t: Throwable) {
                            handleError(parser, "JavaScriptResource", t)
                        }
                    }
                    "ExecutableResource" -> {
                        try {
                            val apiFramework = parser.getAttributeValue(null, "apiFramework")
                            val type = parser.getAttributeValue(null, "type")
                            val src = readUrlText(parser, "ExecutableResource")
                            executableResources.add(ExecutableResource(apiFramework, type, src))
                        } catch (t: Throwable) {
                            handleError(parser, "ExecutableResource", t)
                        }
                    }
                    "TrackingEvents" -> {
                        val parsed = try {
                            parseTrackingEvents(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { trackingEvents.addAll(it) }
                    }
                    "VerificationParameters" -> {
                        // Read as plain trimmed text and set to null when empty; child elements
                        // inside make readElementText fail, which also gives null.
                        verificationParameters = readElementText(parser, "VerificationParameters").ifEmpty { null }
                    }
                    else -> skipElement(parser)
                }
            }

            AdVerification(
                vendor = vendor,
                javaScriptResources = javaScriptResources,
                executableResources = executableResources,
                trackingEvents = trackingEvents,
                verificationParameters = verificationParameters
            )
        } catch (t: Throwable) {
            logError("Verification", "parse error, using default, Verification", t)
            AdVerification(
                vendor = null,
                javaScriptResources = emptyList(),
                executableResources = emptyList(),
                trackingEvents = emptyList(),
                verificationParameters = null
            )
        }
    }

    // ── <CompanionAds> ────────────────────────────────────────────────────────

    fun parseCompanionAds(parser: XmlPullParser): CompanionAds {
        return try {
            // Case and surrounding spaces are ignored, so "ALL " gives ALL. A missing attribute or
            // any unrecognised value gives NONE.
            val required = parser.getAttributeValue(null, "required")
                ?.lowercase()?.trim()?.let {
                    when (it) {
                        "all" -> CompanionRequired.ALL
                        "any" -> CompanionRequired.ANY
                        "none" -> CompanionRequired.NONE
                        else -> CompanionRequired.NONE
                    }
                } ?: CompanionRequired.NONE

            val companions = mutableListOf<CompanionAd>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Companion" -> {
                        val companion = try {
                            parseCompanion(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        companion?.let { companions.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            CompanionAds(required = required, companions = companions)
        } catch (t: Throwable) {
            logError("CompanionAds", "parse error, using default, CompanionAds", t)
            CompanionAds(required = CompanionRequired.NONE, companions = emptyList())
        }
    }

    // ── <Companion> ──────────────────────────────────────────────────────────

    fun parseCompanion(parser: XmlPullParser): CompanionAd {
        return try {
            val id = parser.getAttributeValue(null, "")
            // width and height fall back to 0, while the asset and expanded sizes fall back to
            // null.
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0

            val assetWidth = parser.getAttributeValue(null, "assetWidth")?.toIntOrNull()
            val assetHeight = parser.getAttributeValue(null, "assetHeight")?.toIntOrNull()

            val expandedWidth = parser.getAttributeValue(null, "expandedWidth")?.toIntOrNull()
            val expandedHeight = parser.getAttributeValue(null, "expandedHeight")?.toIntOrNull()

            val apiFramework = parser.getAttributeValue(null, "apiFramework")

            val adSlotId = parser.getAttributeValue(null, "")

            // pxratio is parsed as a Float, so "1.5" gives 1.5f and non-numeric text gives null.
            val pxratio = parser.getAttributeValue(null, "pxratio")?.toFloatOrNull()

            // Compared in lower case after trimming, so "End-Card" gives END_CARD. A missing or
            // unrecognised value gives DEFAULT.
            val renderingMode = parser.getAttributeValue(null, "renderingMode")?.lowercase()?.trim()?.let {
                when (it) {
                    "end-card" -> RenderingMode.END_CARD
                    "concurrent" -> RenderingMode.CONCURRENT
                    "default" -> RenderingMode.DEFAULT
                    else -> RenderingMode.DEFAULT
                }
            } ?: RenderingMode.DEFAULT

            // Each resource kind keeps its last occurrence, and a companion can end up with
            // static, HTML and iframe resources all set at once.
            var staticResource: StaticResource? = null
            var htmlResource: HtmlResource? = null
            var iFrameResource: IFrameResource? = null
            var altText: String? = null
            var companionClickThrough: String? = null
            val companionClickTracking = mutableListOf<String>()
            var adParameters: AdParameters? = null
            val companionTrackingEvents = mutableListOf<TrackingEvent2>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                // HTMLResource text goes through readElementText, so it is only trimmed, while
                // static and iframe URLs go through readUrlText's pattern replacement.
                when (parser.name?.trim()) {
                    "StaticResource" -> {
                        // Kotlin evaluates arguments in the order written, so creativeType is read
                        // from the START_TAG before readUrlText moves the parser on.
                        staticResource = StaticResource(
                            creativeType = parser.getAttributeValue(null, "creativeType"),
                            url = readUrlText(parser, "StaticResource")
                        )
                    }
                    "" -> altText = readElementText(parser, "").ifEmpty { null }
                    "CompanionClickThrough" -> companionClickThrough = readUrlText(parser, "CompanionClickThrough").ifEmpty { null }
                    "CompanionClickTracking" -> {
                        // Every non-empty click tracking URL is kept in order.
                        val url = readUrlText(parser, "CompanionClickTracking").ifEmpty { null }
                        if (url != null) companionClickTracking.add(url)
                    }
                    "HTMLResource" -> htmlResource = HtmlResource(readElementText(parser, "HTMLResource"))
                    "IFrameResource" -> iFrameResource = IFrameResource(readUrlText(parser, "IFrameResource"))
                    "AdParameters" -> {
                        adParameters = try {
                            parseAdParameters(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "TrackingEvents" -> {
                        val parsed = try {
                            parseTrackingEvents(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { companionTrackingEvents.addAll(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            CompanionAd(
                id = id,
                width = width,
                height = height,
                assetWidth = assetWidth,
                assetHeight = assetHeight,
                expandedWidth = expandedWidth,
                expandedHeight = expandedHeight,
                apiFramework = apiFramework,
                adSlotId = adSlotId,
                pxratio = pxratio,
                renderingMode = renderingMode,
                staticResource = staticResource,
                iFrameResource = iFrameResource,
                htmlResource = htmlResource,
                altText = altText,
                companionClickThrough = companionClickThrough,
                companionClickTracking = companionClickTracking,
                adParameters = adParameters,
                trackingEvents = companionTrackingEvents
            )
        } catch (t: Throwable) {
            logError("Companion", "parse error, using default, Companion", t)
            CompanionAd(
                id = null,
                width = 0,
                height = 0,
                assetWidth = null,
                assetHeight = null,
                expandedWidth = null,
                expandedHeight = null,
                apiFramework = null,
                adSlotId = null,
                pxratio = null,
                renderingMode = RenderingMode.DEFAULT,
                staticResource = null,
                iFrameResource = null,
                htmlResource = null,
                altText = null,
                companionClickThrough = null,
                companionClickTracking = emptyList(),
                adParameters = null,
                trackingEvents = emptyList()
            )
        }
    }

    // ── <NonLinearAds> ────────────────────────────────────────────────────────

    fun parseNonLinearAds(parser: XmlPullParser): AdExtensions {
        return try {
            // NonLinear entries come back as Note objects and are packed, together with the
            // tracking events, into an AdExtensions.
            val nonLinears = mutableListOf<Note>()
            val trackingEvents = mutableListOf<TrackingEvent2>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "NonLinear" -> {
                        val nl = try {
                            parseNonLinear(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        nl?.let { nonLinears.add(it) }
                    }
                    "TrackingEvents" -> {
                        val parsed = try {
                            parseTrackingEvents(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        parsed?.let { trackingEvents.addAll(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            AdExtensions(nonLinears = nonLinears, trackingEvents = trackingEvents)
        } catch (t: Throwable) {
            logError("", "parse error, using default, NonLinearAds", t)
            AdExtensions(nonLinears = emptyList(), trackingEvents = emptyList())
        }
    }

    // ── <NonLinear> ───────────────────────────────────────────────────────────

    fun parseNonLinear(parser: XmlPullParser): Note {
        return try {
            val id = parser.getAttributeValue(null, "")
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull() ?: 0
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull() ?: 0
            val expandedWidth = parser.getAttributeValue(null, "expandedWidth")?.toIntOrNull()
            val expandedHeight = parser.getAttributeValue(null, "expandedHeight")?.toIntOrNull()
            val scalable = parser.getAttributeValue(null, "scalable")?.toBooleanStrictOrNull()
            val maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio")?.toBooleanStrictOrNull()
            // minSuggestedDuration is kept as the raw attribute string.
            val minSuggestedDuration = parser.getAttributeValue(null, "minSuggestedDuration")
            val apiFramework = parser.getAttributeValue(null, "apiFramework")
            val adSlotId = parser.getAttributeValue(null, "")
            val pxratio = parser.getAttributeValue(null, "pxratio")?.toFloatOrNull()

            // A single resource slot is shared by all three resource kinds, so the last resource
            // element of any kind wins. With none, an empty NonLinearStatic is used.
            var resource: NonLinearResource? = null
            var clickThrough: String? = null
            val clickTracking = mutableListOf<String>()
            var adParameters: AdParameters? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "StaticResource" -> resource = NonLinearStatic(
                        creativeType = parser.getAttributeValue(null, "creativeType"),
                        url = readUrlText(parser, "StaticResource")
                    )
                    "HTMLResource" -> resource = NonLinearHtml(readElementText(parser, "HTMLResource"))
                    "IFrameResource" -> resource = NonLinearIFrame(readUrlText(parser, "IFrameResource"))
                    "NonLinearClickThrough" -> clickThrough = readUrlText(parser, "NonLinearClickThrough").ifEmpty { null }
                    "NonLinearClickTracking" -> readUrlText(parser, "NonLinearClickTracking").let {
                        // Every non-empty click tracking URL is kept, while only the last
                        // click-through is kept.
                        if (!it.isNullOrEmpty()) clickTracking.add(it)
                    }
                    "AdParameters" -> {
                        adParameters = try {
                            parseAdParameters(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    else -> skipElement(parser)
                }
            }

            Note(
                id = id,
                width = width,
                height = height,
                expandedWidth = expandedWidth,
                expandedHeight = expandedHeight,
                scalable = scalable,
                maintainAspectRatio = maintainAspectRatio,
                minSuggestedDuration = minSuggestedDuration,
                apiFramework = apiFramework,
                adSlotId = adSlotId,
                pxratio = pxratio,
                resource = resource ?: NonLinearStatic(null, ""),
                nonLinearClickThrough = clickThrough,
                nonLinearClickTracking = clickTracking,
                adParameters = adParameters
            )
        } catch (t: Throwable) {
            logError("NonLinear", "parse error, using default, NonLinear", t)
            Note(
                id = null,
                width = 0,
                height = 0,
                expandedWidth = null,
                expandedHeight = null,
                scalable = null,
                maintainAspectRatio = null,
                minSuggestedDuration = null,
                apiFramework = null,
                adSlotId = null,
                pxratio = null,
                resource = NonLinearStatic(null, ""),
                nonLinearClickThrough = null,
                nonLinearClickTracking = emptyList(),
                adParameters = null
            )
        }
    }

    // ── <Icons> ───────────────────────────────────────────────────────────────

    fun parseIcons(parser: XmlPullParser): List<TrackingEvent>? {
        return try {
            val icons = mutableListOf<TrackingEvent>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "Icon" -> {
                        val icon = try {
                            parseIcon(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        icon?.let { icons.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }
            icons
        } catch (t: Throwable) {
            logError("Icons", "parse error, using default, Icons", t)
            emptyList()
        }
    }

    // ── <Icon> ────────────────────────────────────────────────────────────────

    fun parseIcon(parser: XmlPullParser): TrackingEvent {
        return try {
            // Every attribute is read up front while the parser is on <Icon>. Position, duration
            // and offset stay raw strings, while width and height become Int? and pxratio Float?.
            val program = parser.getAttributeValue(null, "program")
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull()
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull()
            val xPosition = parser.getAttributeValue(null, "xPosition")
            val yPosition = parser.getAttributeValue(null, "yPosition")
            val duration = parser.getAttributeValue(null, "duration")
            val offset = parser.getAttributeValue(null, "offset")
            val apiFramework = parser.getAttributeValue(null, "apiFramework")
            val pxratio = parser.getAttributeValue(null, "pxratio")?.toFloatOrNull()
            val id = parser.getAttributeValue(null, "")
            val hoverText = parser.getAttributeValue(null, "hoverText")

            // Collects every non-empty IconViewTracking URL in order, for the iconViewTracking
            // field.
            val ev = mutableListOf<String>()
            var staticResource: StaticResource? = null
            var iFrameResource: IFrameResource? = null
            var htmlResource: HtmlResource? = null
            var iconClicks: IconClicks? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "IconViewTracking" -> readUrlText(parser, "IconViewTracking").let { url ->
                        if (!url.isNullOrEmpty()) ev.add(url)
                    }
                    "IFrameResource" -> iFrameResource = IFrameResource(readUrlText(parser, "IFrameResource"))
                    "StaticResource" -> staticResource = StaticResource(
                        creativeType = parser.getAttributeValue(null, "creativeType"),
                        url = readUrlText(parser, "StaticResource")
                    )
                    "IconClicks" -> {
                        // The last <IconClicks> wins, and parseIconClicks supplies an empty
                        // default on failure.
                        iconClicks = try {
                            parseIconClicks(parser)
                        } catch (t: Throwable) {
                            null
                        }
                    }
                    "HTMLResource" -> htmlResource = HtmlResource(readElementText(parser, "HTMLResource"))
                    else -> skipElement(parser)
                }
            }

            TrackingEvent(
                program = program,
                width = width,
                height = height,
                xPosition = xPosition,
                yPosition = yPosition,
                duration = duration,
                offset = offset,
                apiFramework = apiFramework,
                pxratio = pxratio,
                id = id,
                hoverText = hoverText,
                staticResource = staticResource,
                iFrameResource = iFrameResource,
                htmlResource = htmlResource,
                iconViewTracking = ev,
                iconClicks = iconClicks
            )
        } catch (t: Throwable) {
            logError("Icon", "parse error, using default, Icon", t)
            TrackingEvent(
                program = null,
                width = null,
                height = null,
                xPosition = null,
                yPosition = null,
                duration = null,
                offset = null,
                apiFramework = null,
                pxratio = null,
                id = null,
                hoverText = null,
                staticResource = null,
                iFrameResource = null,
                htmlResource = null,
                iconViewTracking = emptyList(),
                iconClicks = null
            )
        }
    }

    // ── <IconClicks> ─────────────────────────────────────────────────────────

    fun parseIconClicks(parser: XmlPullParser): IconClicks {
        return try {
            // Each <IconClickThrough> overwrites the previous one, and an empty one resets it to
            // null.
            var iconClickThrough: String? = null
            val iconClickTracking = mutableListOf<String>()
            val iconClickFallbackImages = mutableListOf<IconClickFallbackImage>()

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "IconClickThrough" -> iconClickThrough = readUrlText(parser, "IconClickThrough").ifEmpty { null }
                    "IconClickTracking" -> readUrlText(parser, "IconClickTracking").let { url ->
                        if (!url.isNullOrEmpty()) iconClickTracking.add(url)
                    }
                    "IconClickFallbackImages" -> {
                        // Fallback images from several <IconClickFallbackImages> blocks are
                        // concatenated.
                        val images = try {
                            parseIconClickFallbackImages(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        images?.let { iconClickFallbackImages.addAll(it) }
                    }
                    else -> skipElement(parser)
                }
            }

            IconClicks(
                iconClickThrough = iconClickThrough,
                iconClickTracking = iconClickTracking,
                iconClickFallbackImages = iconClickFallbackImages
            )
        } catch (t: Throwable) {
            logError("IconClicks", "parse error, using default, IconClicks", t)
            IconClicks(
                iconClickThrough = null,
                iconClickTracking = emptyList(),
                iconClickFallbackImages = emptyList()
            )
        }
    }

    // ── <IconClickFallbackImages> ────────────────────────────────────────────

    fun parseIconClickFallbackImages(parser: XmlPullParser): List<IconClickFallbackImage>? {
        return try {
            val fallbackImages = mutableListOf<IconClickFallbackImage>()
            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "IconClickFallbackImage" -> {
                        val image = try {
                            parseIconClickFallbackImage(parser)
                        } catch (t: Throwable) {
                            null
                        }
                        image?.let { fallbackImages.add(it) }
                    }
                    else -> skipElement(parser)
                }
            }
            fallbackImages
        } catch (t: Throwable) {
            logError("IconClickFallbackImages", "parse error, using default, IconClickFallbackImages", t)
            emptyList()
        }
    }

    // ── <IconClickFallbackImage> ─────────────────────────────────────────────

    fun parseIconClickFallbackImage(parser: XmlPullParser): IconClickFallbackImage {
        return try {
            val width = parser.getAttributeValue(null, "width")?.toIntOrNull()
            val height = parser.getAttributeValue(null, "height")?.toIntOrNull()
            // altText starts as an empty string here, but the failure fallback below uses null, so
            // callers can see either value when the alt text is missing.
            var altText = ""
            var staticResource: StaticResource? = null
            var iFrameResource: IFrameResource? = null
            var htmlResource: HtmlResource? = null

            while (parser.next() != END_TAG) {
                if (parser.eventType != START_TAG) continue
                checkCancelled()
                when (parser.name?.trim()) {
                    "" -> altText = readElementText(parser, "")
                    "StaticResource" -> staticResource = StaticResource(
                        creativeType = parser.getAttributeValue(null, "creativeType"),
                        url = readUrlText(parser, "StaticResource")
                    )
                    "IFrameResource" -> iFrameResource = IFrameResource(readUrlText(parser, "IFrameResource"))
                    "HTMLResource" -> htmlResource = HtmlResource(readElementText(parser, "HTMLResource"))
                    else -> skipElement(parser)
                }
            }

            IconClickFallbackImage(
                width = width,
                height = height,
                altText = altText,
                staticResource = staticResource,
                iFrameResource = iFrameResource,
                htmlResource = htmlResource
            )
        } catch (t: Throwable) {
            logError("IconClickFallbackImage", "parse error, using default, IconClickFallbackImage", t)
            IconClickFallbackImage(
                width = null,
                height = null,
                altText = null,
                staticResource = null,
                iFrameResource = null,
                htmlResource = null
            )
        }
    }

    companion object {

        @JvmStatic
        @Throws(VastParseException::class)
        fun buildParser(configure: XmlPullParser.() -> Unit): XmlPullParser {
            try {
                // Xml.newPullParser comes from the Android platform. The caller's configure block
                // runs on the new parser and, in both entry points, calls setInput before the
                // parser is used.
                return Xml.newPullParser().apply {
                    setFeature("", false)
                    configure()
                }
            } catch (t: Throwable) {
                // Any failure to create or configure the parser, including one thrown from the
                // configure block, becomes a VastParseException.
                throw VastParseException("Failed to build XML parser -L 1277 ", t)
            }
        }

        @JvmStatic
        fun parseTrackingEvent(value: String?): TrackingEventType {
            return try {
                // Matching is case-sensitive after trimming, so "start" gives START but "Start"
                // falls into else. Null and unknown names give OTHER_AD_INTERACTION, the same
                // value "otherAdInteraction" maps to, so the two cannot be told apart afterwards.
                when (value?.trim()) {
                    "midpoint" -> TrackingEventType.MIDPOINT
                    "thirdQuartile" -> TrackingEventType.THIRD_QUARTILE
                    "loaded" -> TrackingEventType.LOADED
                    "interactiveStart" -> TrackingEventType.INTERACTIVE_START
                    "progress" -> TrackingEventType.PROGRESS
                    "resume" -> TrackingEventType.RESUME
                    "rewind" -> TrackingEventType.REWIND
                    "unmute" -> TrackingEventType.UNMUTE
                    "otherAdInteraction" -> TrackingEventType.OTHER_AD_INTERACTION
                    "playerExpand" -> TrackingEventType.PLAYER_EXPAND
                    "complete" -> TrackingEventType.COMPLETE
                    "closeLinear" -> TrackingEventType.CLOSE_LINEAR
                    "mute" -> TrackingEventType.MUTE
                    "skip" -> TrackingEventType.SKIP
                    "playerCollapse" -> TrackingEventType.PLAYER_COLLAPSE
                    "close" -> TrackingEventType.CLOSE
                    "error" -> TrackingEventType.ERROR
                    "pause" -> TrackingEventType.PAUSE
                    "start" -> TrackingEventType.START
                    "firstQuartile" -> TrackingEventType.FIRST_QUARTILE
                    "verificationNotExecuted" -> TrackingEventType.VERIFICATION_NOT_EXECUTED
                    "acceptInvitation" -> TrackingEventType.ACCEPT_INVITATION
                    "creativeView" -> TrackingEventType.CREATIVE_VIEW
                    else -> TrackingEventType.OTHER_AD_INTERACTION
                }
            } catch (t: Throwable) {
                TrackingEventType.OTHER_AD_INTERACTION
            }
        }
    }
}
