/*
 * Assembles an OpenRTB-style BidRequest from the caller's bid parameters plus app and device data.
 * The public build extension creates one random UUID per call and reuses it as the request id, the
 * single impression's id and the Source value, then hands each section to private companion
 * builders. Privacy fields in User and Regs prefer values from bidParams.privacyParams and fall
 * back to DeviceData. Video, banner and native objects are created only when the params report
 * that ad type, otherwise they stay null.
 */
package com.solrivia.bidservice

import com.solrivia.bidservice.openrtb.request.App
import com.solrivia.bidservice.openrtb.request.Banner
import com.solrivia.bidservice.openrtb.request.BidRequest
import com.solrivia.bidservice.openrtb.request.Device
import com.solrivia.bidservice.openrtb.request.Format
import com.solrivia.bidservice.openrtb.request.Geo
import com.solrivia.bidservice.openrtb.request.Imp
import com.solrivia.bidservice.openrtb.request.Native
import com.solrivia.bidservice.openrtb.request.Publisher
import com.solrivia.bidservice.openrtb.request.Regs
import com.solrivia.bidservice.openrtb.request.Source
import com.solrivia.bidservice.openrtb.request.User
import com.solrivia.bidservice.openrtb.request.Video
import com.solrivia.ktx.bool
import com.solrivia.ktx.int
import com.solrivia.ktx.oneOrNull
import com.solrivia.ktx.nullIfEmpty

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

@OptIn(ExperimentalUuidApi::class)
fun BidRequest.Companion.build(
    bidParams: BidParams,
    appData: AppData,
    deviceData: DeviceData,
): BidRequest {
    // Passed on to Imp.build and Source as well, so the request, its impression and its source
    // share one identifier.
    val requestId = Uuid.random().toString()

    // Stays null until there is an entry to add, so the request carries no ext object at all when
    // bidParams.ext is null or empty and testCreativeId is null.
    var extMap: MutableMap<String, JsonElement>? = null
    val paramsExt = bidParams.ext
    if (!paramsExt.isNullOrEmpty()) {
        extMap = LinkedHashMap()
        for ((key, value) in paramsExt) {
            // Every value is wrapped as a JSON primitive, and LinkedHashMap keeps the entries in
            // the iteration order of bidParams.ext.
            extMap[key] = JsonPrimitive(value)
        }
    }
    // A test creative id is always sent in the request ext
    val testCreativeId = bidParams.testCreativeId
    if (testCreativeId != null) {
        if (extMap == null) extMap = LinkedHashMap()
        // Written after the params entries, so a params key named creative_id is replaced by the
        // test creative id.
        extMap["creative_id"] = JsonPrimitive(testCreativeId)
    }

    // test takes testMode when it is set; only a null testMode lets it be derived from
    // testCreativeId, and it is null when both are null.
    return BidRequest(
        id = requestId,
        app = App.build(bidParams, appData),
        device = Device.build(bidParams, deviceData),
        imps = Imp.build(requestId, bidParams),
        regs = Regs.build(bidParams, deviceData),
        user = User.build(bidParams, deviceData),
        source = Source(requestId),
        ext = extMap?.let(::JsonObject),
        test = bidParams.testMode?.int
            ?: testCreativeId?.let { it.bool.int },
    )
}

private fun Video.Companion.build(bidParams: BidParams): Video? {
    // Width and height come from adSize, so a null adSize yields a Video with both dimensions
    // null.
    if (!bidParams.isVideo()) return null
    return Video(
        width = bidParams.adSize?.width,
        height = bidParams.adSize?.height
    )
}

private fun Banner.Companion.build(bidParams: BidParams): Banner? {
    if (!bidParams.isBanner()) return null
    // The same adSize appears twice, as the banner's own width and height and as the only entry in
    // formats.
    return Banner(
        width = bidParams.adSize?.width,
        height = bidParams.adSize?.height,
        formats = listOf(
            Format(w = bidParams.adSize?.width, h = bidParams.adSize?.height)
        )
    )
}

private fun App.Companion.build(
    bidParams: BidParams,
    appData: AppData,
): App {
    return App(
        name = appData.name,
        bundle = appData.bundle,
        storeUrl = bidParams.appStoreUrl,
        publisher = Publisher(id = bidParams.publisherId),
        ver = appData.version
    )
}

private fun Native.Companion.build(bidParams: BidParams): Native? {
    // No fields are set; the object's presence alone marks the impression as native.
    return if (bidParams.isNative()) Native() else null
}

private fun Imp.Companion.build(
    requestId: String,
    bidParams: BidParams,
): List<Imp> {
    // One impression per request, with its id equal to the request id; secure is derived from
    // whether adFormats lacks AdFormat.VAST, passed through oneOrNull.
    return listOf(Imp(
        id = requestId,
        tagId = bidParams.impTagId,
        video = Video.build(bidParams),
        banner = Banner.build(bidParams),
        native = Native.build(bidParams),
        inerstitial = bidParams.isInterstitial().int,
        secure = bidParams.adFormats.contains(AdFormat.VAST).not().oneOrNull,
        rwdd = bidParams.isRewarded.int,
        bidFloor = bidParams.bidFloor,
    ))
}

private fun User.Companion.build(
    bidParams: BidParams,
    deviceData: DeviceData
): User {
    // Each string goes through nullIfEmpty before the elvis, so the device tcString is used
    // whenever the privacyParams consent string comes out null from that call.
    return User(
        id = bidParams.userId,
        ext = User.Ext(
            consent = bidParams.privacyParams?.userConsentString?.nullIfEmpty()
                ?: deviceData.tcString?.nullIfEmpty(),
            purposeConsents = deviceData.purposeConsents?.nullIfEmpty(),
        ),
    )
}

private fun Regs.Companion.build(
    bidParams: BidParams,
    deviceData: DeviceData
): Regs {
    // Every field with a fallback tries privacyParams first, then DeviceData. The top-level coppa
    // and ext.coppa come from different flags (coppaEnabled and subjectToCoppa), and neither has a
    // device fallback.
    return Regs(
        coppa = bidParams.privacyParams?.coppaEnabled?.oneOrNull,
        gpp = bidParams.privacyParams?.gppString?.nullIfEmpty()
            ?: deviceData.gppString?.nullIfEmpty(),
        gppSid = bidParams.privacyParams?.gppSid
            ?: deviceData.gppSid,
        ext = Regs.Ext(
            gdpr = bidParams.privacyParams?.subjectToGdpr?.int
                ?: deviceData.gdprApplies,
            usPrivacy = bidParams.privacyParams?.usPrivacyString?.nullIfEmpty()
                ?: deviceData.iabusPrivacy?.nullIfEmpty(),
            coppa = bidParams.privacyParams?.subjectToCoppa?.int
        ),
    )
}

private fun Device.Companion.build(
    bidParams: BidParams,
    deviceData: DeviceData,
): Device {
    val (ipv4, ipv6) = bidParams.ip?.let {
        // Простая проверка по наличию ':'
        if (it.indexOf(':') >= 0) null to it
        else it to null
    } ?: (null to null)

    // Device.ext is built only when lastTimeRefreshIpTimestamp is present, converted to Long for
    // refresh; geo carries only the country code.
    return Device(
        carrier = deviceData.carrier?.nullIfEmpty(),
        mccmnc = deviceData.mccMnc?.nullIfEmpty(),
        lmt = deviceData.limitAdTrackingEnabled?.let { it.int },
        ip = ipv4,
        ipv6 = ipv6,
        connectiontype = deviceData.connectionType,
        ua = deviceData.userAgent,
        ifa = deviceData.adId,
        os = deviceData.os,
        osv = deviceData.osVersion,
        hwv = deviceData.hardware,
        language = deviceData.language,
        make = deviceData.manufacturer,
        model = deviceData.model,
        pxratio = deviceData.pxRatio,
        w = deviceData.width,
        h = deviceData.height,
        geo = Geo(countryAlpha3 = bidParams.countryAlpha3),
        ext = deviceData.lastTimeRefreshIpTimestamp?.let { Device.Ext(refresh = it.toLong()) }
    )
}
