package com.braviria.internal

/**
 * One device identifier as a MessageSource loads it (GAID, OAID, AFID, app-set id, ODID, ...), with
 * its limit-ad-tracking flag.
 */
internal data class AdvertisingIdInfo(val id: String?, val limitAdTracking: Boolean)
