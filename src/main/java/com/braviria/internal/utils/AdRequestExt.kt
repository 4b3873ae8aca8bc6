/*
 * Exposes typed views of entries in the additionalData map of AdRequest and AdRequest.Builder,
 * each stored under one of the private string keys at the end. Read accessors cast with as?, so an
 * absent key or a value of another type reads as null. Builder setters only write and never
 * remove. A null value is ignored, and for auctionId and instanceName an empty string is ignored
 * too, so an earlier value stays. placement has only a read accessor.
 */
package com.braviria.internal.utils

import com.braviria.InternalAPI
import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem

@InternalAPI
public val AdRequest.auctionId: String?
    get() = additionalData[AUCTION_ID] as? String

@InternalAPI
@get:JvmName("getAuctionId")
@set:JvmName("setAuctionId")
public var AdRequest.Builder.auctionId: String?
    get() = additionalData[AUCTION_ID] as? String
    set(value) {
        // For example, setting "" after "a1" keeps "a1", because empty and null values are skipped
        // rather than stored.
        if (!value.isNullOrEmpty()) {
            additionalData[AUCTION_ID] = value
        }
    }

/**
 * Reads null if the value was stored as an Int rather than a Long, since as? Long does not widen a
 * boxed Integer.
 */
@InternalAPI
public val AdRequest.bidExpirationMillis: Long?
    get() = additionalData[BID_EXPIRATION_MILLIS] as? Long

@InternalAPI
@get:JvmName("getBidExpirationMillis")
@set:JvmName("setBidExpirationMillis")
public var AdRequest.Builder.bidExpirationMillis: Long?
    get() = additionalData[BID_EXPIRATION_MILLIS] as? Long
    set(value) {
        if (value != null) {
            additionalData[BID_EXPIRATION_MILLIS] = value
        }
    }

@InternalAPI
public val AdRequest.bidResponse: String?
    get() = additionalData[BID_RESPONSE] as? String

@InternalAPI
@get:JvmName("getBidResponse")
@set:JvmName("setBidResponse")
public var AdRequest.Builder.bidResponse: String?
    get() = additionalData[BID_RESPONSE] as? String
    set(value) {
        // Only null is skipped here, so an empty bidResponse is stored, unlike auctionId and
        // instanceName.
        if (value != null) {
            additionalData[BID_RESPONSE] = value
        }
    }

@InternalAPI
public val AdRequest.height: Int?
    get() = additionalData[HEIGHT] as? Int

@InternalAPI
@get:JvmName("getHeight")
@set:JvmName("setHeight")
public var AdRequest.Builder.height: Int?
    get() = additionalData[HEIGHT] as? Int
    set(value) {
        if (value != null) {
            additionalData[HEIGHT] = value
        }
    }

@InternalAPI
public val AdRequest.instanceName: String?
    get() = additionalData[INSTANCE_NAME] as? String

@InternalAPI
@get:JvmName("getInstanceName")
@set:JvmName("setInstanceName")
public var AdRequest.Builder.instanceName: String?
    get() = additionalData[INSTANCE_NAME] as? String
    set(value) {
        if (!value.isNullOrEmpty()) {
            additionalData[INSTANCE_NAME] = value
        }
    }

/**
 * The AdSystem constant itself is stored, not its numeric id, so readers get the constant back
 * through as? AdSystem.
 */
@InternalAPI
public val AdRequest.mediationNetwork: AdSystem?
    get() = additionalData[MEDIATION_NETWORK] as? AdSystem

@InternalAPI
@get:JvmName("getMediationNetwork")
@set:JvmName("setMediationNetwork")
public var AdRequest.Builder.mediationNetwork: AdSystem?
    get() = additionalData[MEDIATION_NETWORK] as? AdSystem
    set(value) {
        if (value != null) {
            additionalData[MEDIATION_NETWORK] = value
        }
    }

/**
 * It cannot be set through these extensions and reads null unless a String was put under the key
 * some other way.
 */
@InternalAPI
public val AdRequest.placement: String?
    get() = additionalData[PLACEMENT] as? String

@InternalAPI
public val AdRequest.width: Int?
    get() = additionalData[WIDTH] as? Int

@InternalAPI
@get:JvmName("getWidth")
@set:JvmName("setWidth")
public var AdRequest.Builder.width: Int?
    get() = additionalData[WIDTH] as? Int
    set(value) {
        if (value != null) {
            additionalData[WIDTH] = value
        }
    }

@InternalAPI
public val AdRequest.isHardwareAccelerated: Boolean?
    get() = additionalData[HARDWARE_ACCELERATED] as? Boolean

@InternalAPI
@get:JvmName("isHardwareAccelerated")
@set:JvmName("setHardwareAccelerated")
public var AdRequest.Builder.isHardwareAccelerated: Boolean?
    get() = additionalData[HARDWARE_ACCELERATED] as? Boolean
    set(value) {
        // Writing false stores false, which reads back as false and stays distinct from unset
        // (null).
        if (value != null) {
            additionalData[HARDWARE_ACCELERATED] = value
        }
    }

/**
 * Each key is shared by the paired AdRequest and Builder accessors, so renaming one changes both
 * sides and stops reading values stored under the old name.
 */
private const val AUCTION_ID = "auctionId"
private const val BID_EXPIRATION_MILLIS = "bidExpirationMillis"
private const val BID_RESPONSE = "bidResponse"
private const val HEIGHT = "height"
private const val INSTANCE_NAME = "instanceName"
private const val MEDIATION_NETWORK = "mediationNetwork"
private const val PLACEMENT = "placement"
private const val WIDTH = "width"
private const val HARDWARE_ACCELERATED = "hardwareAccelerated"
