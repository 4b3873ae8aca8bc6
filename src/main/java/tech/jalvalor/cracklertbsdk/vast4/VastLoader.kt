/*
 * Turns a VAST XML string into merged ads and a list of warnings, following wrapper chains over
 * HTTP. parseResponse parses the document and passes it to processResponse, which resolves each ad
 * through resolveAd. resolveAd returns inline ads directly; for a wrapper it fetches and parses
 * the next document and recurses, and mergeWrapper folds that wrapper's tracking data, extensions
 * and creatives into the inner result on the way back up. One AdContext and one warnings list are
 * shared across the whole chain, and an optional AtomicBoolean is checked before each step to stop
 * work. Wrapper documents are fetched by fetchStream, which schedules openStream on ThreadManager
 * and waits for it against a deadline.
 */
package tech.jalvalor.cracklertbsdk.vast4

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager

/**
 * VAST loader (facade).
 */
public class VastLoader(
    debug: Boolean,
    userAgent: String?,
    sdkVersion: String?,
    requestTimeoutMs: Int
) {
    /**
     * The same parser is reused for the top document and for every fetched wrapper document.
     */
    private val parser = VastParser()
    /**
     * resolveAd reports each wrapper failure here, together with that wrapper's error URLs and the
     * shared context.
     */
    public val errorTracker = ErrorTracker()

    // The request timeout is fixed; the constructor arguments are not used.
    private val timeoutMs = 15000

    /** Parses an XML string into [VastLoadResult]. */
    public fun parseResponse(xml: String): VastLoadResult {
        // One context is created per call and passed down unchanged, so macro substitution and
        // error tracking see the same state at every wrapper level.
        val processContext = AdContext()
        val warnings = ArrayList<LoadIssue>()
        // Any throwable from parsing or processing ends in a single UnexpectedErrorIssue tagged
        // "adm" and an empty ad list. Warnings gathered before the throw are kept.
        val ads: List<MergedAd> = try {
            // A null cancellation flag means this entry point cannot be cancelled.
            val resp: VastResponse = parser.parse(xml, null)
            processResponse(resp, processContext, warnings, null)
        } catch (t: Throwable) {
            warnings.add(UnexpectedErrorIssue("adm", t))
            emptyList()
        }
        return VastLoadResult(ads, warnings)
    }

    /** Process parsed VAST response and follow wrappers if needed. */
    private fun processResponse(
        response: VastResponse,
        processContext: AdContext,
        warnings: ArrayList<LoadIssue>,
        cancelled: AtomicBoolean?
    ): List<MergedAd> {
        // A cancelled load yields no ads and adds no warnings.
        if (cancelled?.get() == true) return emptyList()

        // Parser messages become warnings before the response type is examined, so they are
        // reported even when no ads follow.
        for (message in response.messages()) {
            warnings.add(VastIssueFactory.create(message, "adm"))
        }

        // Ads are resolved only for a VastWrapperResponse. An error response adds its error as a
        // warning, and any other response type falls through to the empty list.
        when (response) {
            is VastWrapperResponse -> {
                if (response.vastAds.ads.isEmpty()) warnings.add(NoAdIssue("adm"))
                else {
                    // Each ad is resolved on its own: a throw on one ad becomes an ExceptionIssue
                    // for that ad and the rest still resolve. mapNotNull drops ads that resolved
                    // to null.
                    return response.vastAds.ads.mapNotNull {
                        var mergedAd: MergedAd? = null
                        try {
                            if (cancelled?.get() != true) {
                                mergedAd = resolveAd(it, processContext, 0, warnings, cancelled)
                                // EmptyAdIssue is added only when the ad has neither inline nor
                                // wrapper content; a failed wrapper has already left its own
                                // warning inside resolveAd.
                                if (mergedAd == null && it.inLine == null && it.wrapper == null)
                                    warnings.add(EmptyAdIssue(it.id))
                            }
                        } catch (t: Throwable) {
                            warnings.add(ExceptionIssue(it.id, t))
                        }

                        mergedAd
                    }
                }
            }

            is VastErrorResponse -> warnings.add(VastIssueFactory.create(response.error, "adm"))
        }

        return emptyList()
    }

    private fun resolveAd(
        ad: VastAd,
        context: AdContext,
        depth: Int,
        warnings: ArrayList<LoadIssue>,
        cancelled: AtomicBoolean?
    ): MergedAd? {
        val inLine = ad.inLine
        val wrapper = ad.wrapper
        // Inline content takes precedence when an ad carries both inline and wrapper content.
        return when {
            inLine != null -> {
                // Inline extensions are parsed at depth 0 whatever the wrapper depth, and their
                // verifications are appended after the inline ad's own.
                val (extensions, extensionVerifications) = VastParser2.parseExtensions(0, inLine.extensions)
                // Creatives are prefiltered so each splitter sees only its kind. A creative with
                // both companions and a linear goes to both splitters.
                val companionAds = inLine.creatives.filter { it.companionAds != null }
                val linear = inLine.creatives.filter { it.linear != null }
                val (companions, nonDisplayedCompanions) = CreativeSplitter.partitionCompanions(companionAds)
                val (linearScripts, nonDisplayedLinearScripts) = CreativeSplitter.partitionLinears(linear)
                // Wrapper-only fields start empty or null here so that mergeWrapper can append to
                // them at each level on the way out.
                MergedAd(
                    ad, inLine,
                    inLine.impressions,
                    inLine.errorUrls,
                    inLine.adVerifications + extensionVerifications,
                    inLine.viewableImpression,
                    null, emptyList(), emptyList(), emptyMap(),
                    extensions,
                    emptyList(), companions,
                    nonDisplayedCompanions,
                    linearScripts,
                    nonDisplayedLinearScripts
                )
            }

            // A cancelled wrapper resolves to null without tracking any error.
            wrapper != null && cancelled?.get() != true -> {
                when {
                    // depth counts wrappers already followed, starting at 0 for the top wrapper.
                    // Wrappers at depths 0 to 4 are fetched, and the one reached at depth 5 is
                    // tracked with 302 and dropped, so a chain makes at most five fetches.
                    depth >= 5 -> {
                        errorTracker.track(wrapper.errorUrls, 302, context)
                        warnings.add(WrapperLimitIssue(5, wrapper.url))
                        null
                    }

                    wrapper.url.isBlank() -> {
                        errorTracker.track(wrapper.errorUrls, 301, context)
                        warnings.add(MissingUrlIssue(ad.id))
                        null
                    }

                    else -> {
                        // If substitution throws, the raw wrapper URL is fetched instead and the
                        // failure is only recorded as a warning.
                        val url = try {
                            MacroSubstituter.substitute(wrapper.url, MacroSubstituter.macros(context))
                        } catch (t: Throwable) {
                            warnings.add(UnexpectedErrorIssue("macro-substitution:${wrapper.url}", t))
                            wrapper.url
                        }

                        // Every failure path below falls through to the null at the end. Only a
                        // successfully resolved inner ad returns early, with a merged result.
                        try {
                            if (cancelled?.get() != true) {
                                val stream = fetchStream(url, cancelled)
                                val next = parser.parse(stream, cancelled)
                                // Messages of the fetched document are tagged with the URL that
                                // produced it.
                                for (msg in next.messages()) warnings.add(VastIssueFactory.create(msg, url))
                                when (next) {
                                    is VastErrorResponse -> {
                                        errorTracker.track(wrapper.errorUrls, 301, context)
                                        warnings.add(VastIssueFactory.create(next.error, url))
                                    }

                                    is VastWrapperResponse -> {
                                        if (next.vastAds.ads.isEmpty()) {
                                            errorTracker.track(wrapper.errorUrls, 303, context)
                                            warnings.add(NoAdIssue(url))
                                        } else {
                                            // Only the first ad of a fetched wrapper document is
                                            // followed; the others are not used.
                                            val inner = next.vastAds.ads.first()
                                            val resolved = resolveAd(inner, context, depth + 1, warnings, cancelled)
                                            // A null inner result also adds a ResolveErrorIssue at
                                            // this level, so a failing chain leaves one warning
                                            // for each level it passed through.
                                            return if (resolved == null) {
                                                warnings.add(ResolveErrorIssue(url, depth + 1, null))
                                                null
                                            } else mergeWrapper(wrapper, resolved, depth + 1)
                                        }
                                    }
                                }
                            }
                        } catch (e: VastFetchException) {
                            // Fetch failures are tracked with 301 for this wrapper, and the
                            // warning keeps the HTTP status when openStream had one.
                            errorTracker.track(wrapper.errorUrls, 301, context)
                            warnings.add(LoadErrorIssue(e.url, e.httpStatus, e.cause))
                        } catch (ex: Throwable) {
                            // Any other failure, including a parse error in the fetched document,
                            // is also tracked with 301.
                            errorTracker.track(wrapper.errorUrls, 301, context)
                            warnings.add(ResolveErrorIssue(url, depth + 1, ex))
                        }

                        null
                    }
                }
            }

            else -> null
        }
    }

    /**
     * Outer wrapper data goes before the inner result in every list, so after a chain unwinds, the
     * outermost wrapper's impressions, error URLs, events and creatives come first. For single
     * values the inner result wins: adSystem and mediaUrl come from this wrapper only when the
     * inner result has none.
     */
    private fun mergeWrapper(wrapper: VastWrapper, merged: MergedAd, depth: Int): MergedAd {
        // mediaUrl is taken from the first creative that has a linear media file resource. Failing
        // that, it is the first companion resource URL, wrapped as ResourceUrl with a null first
        // field.
        val mediaUrl = wrapper.creatives.firstNotNullOfOrNull { creative ->
            creative.linear?.mediaFile?.resource ?: creative.companionAds?.companions
                ?.firstNotNullOfOrNull { companion -> companion.resourceUrl?.let { ResourceUrl(null, it) } }
        }
        // The wrapper's depth is passed so the parsed extensions record which level produced them.
        val (extensions, extensionVerifications) = VastParser2.parseExtensions(depth, wrapper.extensions)
        val linearEvents = wrapper.creatives.flatMap { it.linear?.trackingEvents ?: emptyList() }
        val nonLinearEvents = wrapper.creatives.flatMap { it.nonLinearAds?.trackingEvents ?: emptyList() }
        val videoClicks = wrapper.creatives.mapNotNull { it.linear?.mediaFile }
        // Tracking events of companions sharing an id are collected under that id
        val companionEvents = wrapper.creatives.flatMap { it.companionAds?.companions ?: emptyList() }
            .filter { it.trackingEvents.isNotEmpty() }
            .groupBy { it.id }
            .mapValues { (_, companions) -> companions.flatMap { it.trackingEvents } }
        // Example: this wrapper has companion id "a" with events [x] and the inner result has "a"
        // with [y], so "a" maps to [x, y]. Ids found only in the inner map are added as they are.
        val mergedCompanionEvents = companionEvents.toMutableMap()
        merged.wrapperCompanionTrackingEvents.forEach { (id, events) ->
            mergedCompanionEvents[id] = mergedCompanionEvents[id]?.let { it + events } ?: events
        }
        val (companions, nonDisplayedCompanions) = CreativeSplitter.partitionCompanions(wrapper.creatives.filter { it.companionAds != null })
        val (linearScripts, nonDisplayedLinearScripts) = CreativeSplitter.partitionLinears(wrapper.creatives.filter { it.linear != null })

        return MergedAd(
            merged.vastAd, merged.inline,
            wrapper.impressions + merged.collectedImpressions,
            wrapper.errorUrls + merged.collectedErrorUrls,
            wrapper.verifications + extensionVerifications + merged.collectedVerifications,
            merged.adSystem ?: wrapper.adSystem,
            merged.mediaUrl ?: mediaUrl,
            linearEvents + merged.wrapperLinearTrackingEvents,
            nonLinearEvents + merged.wrapperNonLinearTrackingEvents,
            mergedCompanionEvents,
            extensions + merged.collectedExtensions,
            videoClicks + merged.wrapperVideoClicks,
            companions + merged.companionsWithResource,
            nonDisplayedCompanions + merged.companionsWithoutResource,
            linearScripts + merged.iconsWithResource,
            nonDisplayedLinearScripts + merged.iconsWithoutResource
        )
    }

    /**
     * Opens the wrapper URL on a background task and blocks the caller until a stream arrives, the
     * task fails, the deadline passes or the load is cancelled.
     */
    private fun fetchStream(url: String, cancelled: AtomicBoolean?): InputStream {
        val trimmed = url.trim()
        // A blank URL fails at once with a VastFetchException, which resolveAd reports as a
        // LoadErrorIssue.
        if (trimmed.isBlank()) {
            throw VastFetchException(url, null, IllegalArgumentException("Blank URL"))
        }

        // The future is completed at most once, and the first completion wins.
        val future = CompletableFuture<InputStream>()
        val attempts = 3
        val interval = 5000L
        // Schedules the open with zero initial delay, a 5000 ms interval and up to three attempts,
        // with a stop check on the future being done.
        val f: Future<*>? = ThreadManager.runRepeatingTaskUntil(
            0L,
            interval,
            TimeUnit.MILLISECONDS,
            attempts,
            { future.isDone },
            {
                // A run opens a connection only while the future is pending and the load is not
                // cancelled. Any throw completes the future exceptionally so the failure reaches
                // the waiter.
                if (!future.isDone && cancelled?.get() != true) {
                    try {
                        val stream = openStream(trimmed)
                        // If the future was already completed, the newly opened stream is closed
                        // so it does not leak.
                        if (!future.complete(stream)) stream.close()
                    } catch (t: Throwable) {
                        future.completeExceptionally(t)
                    }
                }
            }
        )
        var result: InputStream? = null
        try {
            // The wait limit is attempts times 7000 ms, which is 21000 ms.
            return future.awaitStream(trimmed, attempts * 7000L, cancelled).also { result = it }
        } finally {
            // cancel(false) stops further scheduled runs without interrupting a run already in
            // progress.
            f?.cancel(false)
            // A stream that was opened but not handed to the caller is closed here or by the task.
            if (result == null && !future.cancel(true)) {
                // getNow returns the stream only when the future completed normally. An
                // exceptional or cancelled future throws inside runCatching, and that throw is
                // ignored.
                runCatching { future.getNow(null)?.close() }
            }
        }
    }

    /**
     * The connect and read timeouts both use timeoutMs, which is 15000 ms.
     */
    private fun openStream(url: String): InputStream {
        val conn = try {
            (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = timeoutMs
                readTimeout = timeoutMs
                instanceFollowRedirects = true
            }
        } catch (ex: Throwable) {
            throw VastFetchException(url, null, ex)
        }

        val status = try {
            // Reading responseCode performs the request, and a failure here disconnects before
            // rethrowing.
            conn.responseCode
        } catch (ex: Throwable) {
            conn.disconnect()
            throw VastFetchException(url, null, ex)
        }

        // Any status from 200 to 399 counts as success. Other statuses disconnect and carry the
        // status code in the exception.
        if (status !in 200..399) {
            conn.disconnect()
            throw VastFetchException(url, status, null)
        }

        return try {
            // The caller owns the returned stream and must close it.
            conn.inputStream ?: throw IllegalStateException("Null input stream")
        } catch (ex: Throwable) {
            throw VastFetchException(url, status, ex)
        }
    }

    private companion object {
        /** Polls the future until it completes, the deadline passes or loading is cancelled. */
        private fun CompletableFuture<InputStream>.awaitStream(
            url: String,
            timeout: Long,
            cancelled: AtomicBoolean?
        ): InputStream {
            // The deadline is measured on the wall clock from the moment waiting begins.
            val deadline = System.currentTimeMillis() + timeout
            while (cancelled?.get() != true) {
                val remaining = deadline - System.currentTimeMillis()
                if (remaining <= 0) throw VastFetchException(
                    url,
                    null,
                    TimeoutException()
                )

                try {
                    // Waits at most 200 ms per slice so that cancellation is noticed quickly. For
                    // example, with 150 ms left it waits 150 ms.
                    return get(
                        remaining.coerceAtMost(200L),
                        TimeUnit.MILLISECONDS
                    )
                } catch (_: TimeoutException) {
                    // keep polling until the deadline or cancellation
                } catch (ee: ExecutionException) {
                    // A VastFetchException thrown by openStream is rethrown unchanged, keeping its
                    // URL and status. Any other cause is wrapped with this URL and no status.
                    val root = ee.cause
                    throw root as? VastFetchException ?: VastFetchException(url, null, ee.cause)
                }
            }
            // Reached only on cancellation. Cancelling the future makes a late run close its
            // stream, and the cancellation is then reported as a fetch failure.
            cancel(true)
            throw VastFetchException(url, null, CancellationException("VAST load cancelled"))
        }
    }
}
