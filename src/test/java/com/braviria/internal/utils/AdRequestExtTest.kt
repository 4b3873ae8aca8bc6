/*
 * Sets every extra on an AdRequest.Builder, then overwrites two of them, one with an empty string
 * and one with null. The built request must still hold the earlier values, so an empty or null set
 * leaves the stored value as it was. Extras that were never set read back as null.
 */
package com.braviria.internal.utils

import com.braviria.ads.AdRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Job 7: the request extras travel from the builder to the built request. */
class AdRequestExtTest {

    @Test
    fun extrasSetOnBuilderAreReadFromRequestAndEmptyValuesKeepEarlierOnes() {
        val builder = AdRequest.Builder()
        builder.auctionId = "auction-1"
        builder.auctionId = ""
        builder.instanceName = "main"
        builder.instanceName = null
        builder.width = 320
        builder.height = 50
        builder.bidExpirationMillis = 60_000L
        builder.bidResponse = "{}"
        builder.isHardwareAccelerated = true

        val request = builder.build()
        assertEquals("auction-1", request.auctionId)
        assertEquals("main", request.instanceName)
        assertEquals(320, request.width)
        assertEquals(50, request.height)
        assertEquals(60_000L, request.bidExpirationMillis)
        assertEquals("{}", request.bidResponse)
        assertEquals(true, request.isHardwareAccelerated)
        assertNull(request.mediationNetwork)
        assertNull(request.placement)
    }
}
