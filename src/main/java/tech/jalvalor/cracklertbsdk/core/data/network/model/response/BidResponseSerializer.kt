/*
 * Converts BidResponse objects to and from a serialized form as a kotlinx.serialization
 * GeneratedSerializer. The descriptor declares 22 elements by their short names, and their order
 * sets the element indexes 0 to 21 that childSerializers and both branches of deserialize use.
 * deserialize fills one nullable local per element and records in a bit mask which elements it
 * read. It then passes the mask and all the locals to the BidResponse constructor. serialize opens
 * a composite encoder on the same descriptor and leaves the writing of fields to
 * BidResponse.write$Self.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.response

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import t5.K0_2
import t5.O_2
import t5.h_2
import t5.w0_2
import t5.x_2
import u5.A_2
import u5.C_2

/**
 * GeneratedSerializer is internal kotlinx.serialization API, and this annotation passes that
 * opt-in requirement on to anything that uses this object.
 */
@InternalSerializationApi
object BidResponseSerializer :
    GeneratedSerializer<BidResponse> {
    /**
     * Built once when the object is initialized. The count 22 given to w0_2 equals both the number
     * of n calls below and the number of entries in childSerializers, so all three must change
     * together. The serial name is the fully qualified BidResponse class name, split over three
     * string literals.
     */
    override val descriptor: SerialDescriptor =
        w0_2(
            "tech.jalvalor.cracklertbsdk.core.data." +
                    "network.model.response." +
                    "BidResponse",
            this,
            22
        ).apply {
            // Element order is the contract here: wp is index 0 and mask bit 1, adm is index 1 and
            // bit 2, and so on down to cT at index 21 and bit 2097152. Inserting or reordering a
            // name shifts every index used in deserialize.
            n("wp", true)
            n("adm", true)
            n("dp", true)
            n("w", true)
            n("h", true)
            n("cU", true)
            n("iU", true)
            n("q1", true)
            n("q2", true)
            n("q3", true)
            n("q4", true)
            n("exp", true)
            n("log", true)
            n("rU", true)
            n("vU", true)
            n("cP", true)
            n("rP", true)
            n("oP", true)
            n("cCP", true)
            n("vP", true)
            n("pI", true)
            n("cT", true)
        }

    /**
     * Holds one entry per element, in the same order as the names in the descriptor. Each entry is
     * q5.a_2.t applied to the same object that deserialize passes to k for that index. For
     * example, x_2.a is used for wp, which is read into a Double?, and h_2.a is used for pI, which
     * is read into a Boolean?.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        q5.a_2.t(x_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(O_2.a),
        q5.a_2.t(O_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(O_2.a),
        q5.a_2.t(O_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(K0_2.a),
        q5.a_2.t(C_2.a),
        q5.a_2.t(C_2.a),
        q5.a_2.t(C_2.a),
        q5.a_2.t(C_2.a),
        q5.a_2.t(C_2.a),
        q5.a_2.t(h_2.a),
        q5.a_2.t(K0_2.a)
    )

    /**
     * Returns a BidResponse even when no element is read. If the loop branch gets -1 at once, the
     * mask stays 0 and every property argument is null.
     */
    override fun deserialize(decoder: Decoder): BidResponse {
        val descriptor = descriptor
        // The composite decoder opened here with b is closed with c after both branches, using the
        // same descriptor.
        val compositeDecoder = decoder.b(descriptor)
        var flag = true
        var index = 0
        // Every local starts as null, so an element that never appears reaches the constructor as
        // null. Each k call also receives the variable's current value as its last argument.
        var bidPrice: Double? = null
        var creativeMarkUp: String? = null
        var demandPartner: String? = null
        var width: Int? = null
        var height: Int? = null
        var creativeUrl: String? = null
        var impressionUrl: String? = null
        var quartile1TrackingUrl: String? = null
        var quartile2TrackingUrl: String? = null
        var quartile3TrackingUrl: String? = null
        var quartile4TrackingUrl: String? = null
        var expiration: Int? = null
        var loggingSamplingPercentage: Int? = null
        var requestTrackingUrl: String? = null
        var vastTagUrl: String? = null
        var configParamsForCreatives: A_2? = null
        var configParamsForRequests: A_2? = null
        var configParamsForOthers: A_2? = null
        var configParamsForCreatedAd: A_2? = null
        var configParamsForVideoAd: A_2? = null
        var parallelIntegration: Boolean? = null
        var cacheType: String? = null
        // When l() returns true, all 22 elements are read once, in index order, without the loop.
        if (compositeDecoder.l()) {
            bidPrice = compositeDecoder.k(descriptor, 0, x_2.a, bidPrice)
            creativeMarkUp =
                compositeDecoder.k(descriptor, 1, K0_2.a, creativeMarkUp)
            demandPartner =
                compositeDecoder.k(descriptor, 2, K0_2.a, demandPartner)
            width = compositeDecoder.k(descriptor, 3, O_2.a, width)
            height = compositeDecoder.k(descriptor, 4, O_2.a, height)
            creativeUrl =
                compositeDecoder.k(descriptor, 5, K0_2.a, creativeUrl)
            impressionUrl =
                compositeDecoder.k(descriptor, 6, K0_2.a, impressionUrl)
            quartile1TrackingUrl =
                compositeDecoder.k(descriptor, 7, K0_2.a, quartile1TrackingUrl)
            quartile2TrackingUrl =
                compositeDecoder.k(descriptor, 8, K0_2.a, quartile2TrackingUrl)
            quartile3TrackingUrl =
                compositeDecoder.k(descriptor, 9, K0_2.a, quartile3TrackingUrl)
            quartile4TrackingUrl =
                compositeDecoder.k(descriptor, 10, K0_2.a, quartile4TrackingUrl)
            expiration =
                compositeDecoder.k(descriptor, 11, O_2.a, expiration)
            loggingSamplingPercentage =
                compositeDecoder.k(descriptor, 12, O_2.a, loggingSamplingPercentage)
            requestTrackingUrl =
                compositeDecoder.k(descriptor, 13, K0_2.a, requestTrackingUrl)
            vastTagUrl = compositeDecoder.k(descriptor, 14, K0_2.a, vastTagUrl)
            configParamsForCreatives =
                compositeDecoder.k(descriptor, 15, C_2.a, configParamsForCreatives)
            configParamsForRequests =
                compositeDecoder.k(descriptor, 16, C_2.a, configParamsForRequests)
            configParamsForOthers =
                compositeDecoder.k(descriptor, 17, C_2.a, configParamsForOthers)
            configParamsForCreatedAd =
                compositeDecoder.k(descriptor, 18, C_2.a, configParamsForCreatedAd)
            configParamsForVideoAd =
                compositeDecoder.k(descriptor, 19, C_2.a, configParamsForVideoAd)
            parallelIntegration =
                compositeDecoder.k(descriptor, 20, h_2.a, parallelIntegration)
            cacheType = compositeDecoder.k(descriptor, 21, K0_2.a, cacheType)
            // 4194303 is 2^22 − 1, with all 22 bits set. This is the same value the loop branch
            // reaches by OR-ing bits 1 through 2097152 when every element arrives.
            index = 4194303
        } else {
            // Repeats until x returns -1. Every other result selects one element, so elements may
            // come in any order, and each read sets bit 1 shl index in the mask.
            while (flag) {
                val decodeElementIndex = compositeDecoder.x(descriptor)
                // Any result outside -1 and 0..21 falls to the else branch and throws
                // UnknownFieldException with the received index. That ends deserialize before c is
                // called.
                when (decodeElementIndex) {
                    -1 -> flag = false
                    0 -> {
                        // If index 0 comes back twice, the second read overwrites bidPrice and the
                        // OR leaves the mask unchanged. Example: if only indexes 0 and 4 are read,
                        // the mask is 1 or 16 = 17.
                        bidPrice = compositeDecoder.k(descriptor, 0, x_2.a, bidPrice)
                        index = index or 1
                    }
                    1 -> {
                        creativeMarkUp =
                            compositeDecoder.k(descriptor, 1, K0_2.a, creativeMarkUp)
                        index = index or 2
                    }
                    2 -> {
                        demandPartner =
                            compositeDecoder.k(descriptor, 2, K0_2.a, demandPartner)
                        index = index or 4
                    }
                    3 -> {
                        width = compositeDecoder.k(descriptor, 3, O_2.a, width)
                        index = index or 8
                    }
                    4 -> {
                        height = compositeDecoder.k(descriptor, 4, O_2.a, height)
                        index = index or 16
                    }
                    5 -> {
                        creativeUrl =
                            compositeDecoder.k(descriptor, 5, K0_2.a, creativeUrl)
                        index = index or 32
                    }
                    6 -> {
                        impressionUrl =
                            compositeDecoder.k(descriptor, 6, K0_2.a, impressionUrl)
                        index = index or 64
                    }
                    7 -> {
                        quartile1TrackingUrl =
                            compositeDecoder.k(descriptor, 7, K0_2.a, quartile1TrackingUrl)
                        index = index or 128
                    }
                    8 -> {
                        quartile2TrackingUrl =
                            compositeDecoder.k(descriptor, 8, K0_2.a, quartile2TrackingUrl)
                        index = index or 256
                    }
                    9 -> {
                        quartile3TrackingUrl =
                            compositeDecoder.k(descriptor, 9, K0_2.a, quartile3TrackingUrl)
                        index = index or 512
                    }
                    10 -> {
                        quartile4TrackingUrl =
                            compositeDecoder.k(descriptor, 10, K0_2.a, quartile4TrackingUrl)
                        index = index or 1024
                    }
                    11 -> {
                        expiration =
                            compositeDecoder.k(descriptor, 11, O_2.a, expiration)
                        index = index or 2048
                    }
                    12 -> {
                        loggingSamplingPercentage =
                            compositeDecoder.k(descriptor, 12, O_2.a, loggingSamplingPercentage)
                        index = index or 4096
                    }
                    13 -> {
                        requestTrackingUrl =
                            compositeDecoder.k(descriptor, 13, K0_2.a, requestTrackingUrl)
                        index = index or 8192
                    }
                    14 -> {
                        vastTagUrl = compositeDecoder.k(descriptor, 14, K0_2.a, vastTagUrl)
                        index = index or 16384
                    }
                    15 -> {
                        configParamsForCreatives =
                            compositeDecoder.k(descriptor, 15, C_2.a, configParamsForCreatives)
                        index = index or 32768
                    }
                    16 -> {
                        configParamsForRequests =
                            compositeDecoder.k(descriptor, 16, C_2.a, configParamsForRequests)
                        index = index or 65536
                    }
                    17 -> {
                        configParamsForOthers =
                            compositeDecoder.k(descriptor, 17, C_2.a, configParamsForOthers)
                        index = index or 131072
                    }
                    18 -> {
                        configParamsForCreatedAd =
                            compositeDecoder.k(descriptor, 18, C_2.a, configParamsForCreatedAd)
                        index = index or 262144
                    }
                    19 -> {
                        configParamsForVideoAd =
                            compositeDecoder.k(descriptor, 19, C_2.a, configParamsForVideoAd)
                        index = index or 524288
                    }
                    20 -> {
                        parallelIntegration =
                            compositeDecoder.k(descriptor, 20, h_2.a, parallelIntegration)
                        index = index or 1048576
                    }
                    21 -> {
                        cacheType = compositeDecoder.k(descriptor, 21, K0_2.a, cacheType)
                        // Bit 2097152 is 1 shl 21, the highest of the 22 bits. A further element
                        // would need bit 4194304, and the all-set value in the l() branch would
                        // then become 8388607.
                        index = index or 2097152
                    }
                    else -> throw UnknownFieldException(decodeElementIndex)
                }
            }
        }
        // Runs after either branch and before the BidResponse is built, matching the b call at the
        // start.
        compositeDecoder.c(descriptor)
        // The leading argument is the mask, followed by the 22 locals from index 0 to 21 and then
        // a final null.
        return BidResponse(
            index,
            bidPrice,
            creativeMarkUp,
            demandPartner,
            width,
            height,
            creativeUrl,
            impressionUrl,
            quartile1TrackingUrl,
            quartile2TrackingUrl,
            quartile3TrackingUrl,
            quartile4TrackingUrl,
            expiration,
            loggingSamplingPercentage,
            requestTrackingUrl,
            vastTagUrl,
            configParamsForCreatives,
            configParamsForRequests,
            configParamsForOthers,
            configParamsForCreatedAd,
            configParamsForVideoAd,
            parallelIntegration,
            cacheType,
            null
        )
    }

    /**
     * Leaves the actual field writing to BidResponse.write$Self, so the output follows that
     * function working together with this descriptor.
     */
    override fun serialize(
        encoder: Encoder,
        value: BidResponse
    ) {
        val descriptor = descriptor
        // b and c enclose the write$Self call on the same descriptor, as they enclose the reads in
        // deserialize.
        val compositeEncoder = encoder.b(descriptor)
        BidResponse.`write$Self`(value, compositeEncoder, descriptor)
        compositeEncoder.c(descriptor)
    }
}
