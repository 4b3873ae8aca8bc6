/*
 * Holds one bid response per ad format key, which is the format's string form, and drops each one
 * after adExpireTimeout milliseconds, notifying that key's expiry subscriber first. Writes,
 * expiry, removal and subscription are launched on a dispatcher limited to one task at a time, so
 * they run one after another, and get switches onto that dispatcher to read. Bid floors are kept
 * separately and are read and written on the caller's thread.
 */
package com.solrivia.bidservice

import kotlinx.coroutines.Dispatchers
import com.solrivia.bidservice.openrtb.response.BidResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal open class DefaultResponseCache(private val adExpireTimeout: Long = 60000) : ResponseCache {

    private val cache: MutableMap<String, BidResponse> = mutableMapOf()
    private val expirationSubscribers: MutableMap<String, (AdFormat) -> Unit> = mutableMapOf()
    private var lastBidFloors: MutableMap<String, Double> = mutableMapOf()
    private val expireJobs: MutableMap<String, Job> = mutableMapOf()

    private val cacheScope = CoroutineScope(Dispatchers.Default.limitedParallelism(1))


    override fun setLastBidFloor(adFormat: AdFormat?, bidFloor: Double) {
        val adFormatKey = adFormat.toString()
        lastBidFloors[adFormatKey] = bidFloor
    }

    /**
     * Returns the floor of the first listed format that has one, so list order sets priority, and
     * returns null when none match.
     */
    override fun getLastBidFloor(adFormats: List<AdFormat>): Double? {
        for (adFormat in adFormats) {
            val adFormatKey = adFormat.toString()
            if (lastBidFloors.containsKey(adFormatKey)) {
                return lastBidFloors[adFormatKey]
            }
        }
        return null
    }

    override fun put(adFormat: AdFormat?, bidResponse: BidResponse) {
        cacheScope.launch {
            val adFormatKey = adFormat.toString()
            cache[adFormatKey] = bidResponse
            // Registering this job and cancelling any earlier one for the key restarts the timer
            // on a repeat put, so the earlier job never reaches its cleanup.
            expireJobs.put(adFormatKey, coroutineContext.job)?.cancel()
            // Once the timeout passes, notify the subscriber and drop the response
            delay(adExpireTimeout)
            // The subscriber is removed before it runs, so it fires at most once per subscription.
            expirationSubscribers.remove(adFormatKey)?.invoke(adFormat!!)
            cache.remove(adFormatKey)
            expireJobs.remove(adFormatKey)
        }
    }

    override suspend fun get(adFormats: List<AdFormat>): BidResponse? {
        return withContext(cacheScope.coroutineContext) {
            for (adFormat in adFormats) {
                val adFormatKey = adFormat.toString()
                if (cache.containsKey(adFormatKey)) {
                    return@withContext cache[adFormatKey]
                }
            }
            null
        }
    }

    override fun remove(adFormats: List<AdFormat>) {
        cacheScope.launch {
            for (adFormat in adFormats) {
                val adFormatKey = adFormat.toString()
                cache.remove(adFormatKey)
            }
        }
    }

    override fun subscribeOnExpiration(adFormats: List<AdFormat>, subscriber: (AdFormat) -> Unit) {
        cacheScope.launch {
            for (adFormat in adFormats) {
                val adFormatKey = adFormat.toString()
                // Only one subscriber is kept per key, so a later subscription replaces the
                // earlier one.
                expirationSubscribers[adFormatKey] = subscriber
            }
        }
    }
}
