/*
 * Chooses which ad unit ID to request for a given SSP and floor price, picks an in-house callback
 * by weight, and starts loading by ad format. SSPs that can set a floor in code get IDs from
 * per-SSP fields: either a comma-separated list, or one ID built from idC or idQ plus a tag and a
 * suffix. These IDs ignore the floor, and the floor is passed on to the request instead. Other
 * SSPs split a comma-separated list into equal groups, each covering `step` cents of floor, and
 * the floor picks the group. Both paths rotate through their candidates with an index kept in
 * AdCacheManager.adStore, shared by every call for the same ad unit name and SSP. Failures are
 * sent to ErrorLogger and become an empty string, empty map, null or false.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.ssp.name
import android.content.Context
import tech.jalvalor.core_sdk.ads.CrackleAdLoader
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.AppOpenAdLoader
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd
import tech.jalvalor.core_sdk.ads.RewardedAdLoader
import tech.jalvalor.core_sdk.ssp.SSP
import kotlin.math.ceil
import kotlin.math.min

/**
 * Returns "" when no ID fits. Example: six IDs, group 2, step 10 gives 3 groups covering up to 30
 * cents. A floor of 0.25 becomes 25, and ceil(25 / 10 - 1) = 2 selects IDs 4 and 5. A floor of
 * 0.10 becomes 10 and selects group 0.
 */
internal fun AdUnitInfo.getFloorPriceAdUnit(
    context: Context,
    ssp: SSP,
    sspName: String,
    floorPrice: Double
): String {
    try {
        // On this path floorPrice plays no part in choosing the ID.
        if (ssp.canSetFloorPriceProgrammatically()) {
            val ids = getAdUnitIds(context, sspName)
            if (ids.isEmpty()) return ""
            // A single ID is returned directly, so it never creates or moves a rotation index in
            // adStore.
            if (ids.size == 1) return ids[0]
            return pickRotatingAdUnit(sspName, ids)
        }

        // group is already at least 1, so the division below cannot be by zero. An unknown SSP key
        // yields an empty list and returns "".
        val (idString, step, group) = getFloorPriceConfig(sspName, this)
        val ids = idString.split(",").filter { it.isNotEmpty() }
        if (ids.isEmpty()) return ""

        val effectiveGroup = group
        // Integer division drops any trailing IDs that don't fill a whole group; with 7 IDs and
        // group 2 only the first 6 are ever used.
        val numGroups = ids.size / effectiveGroup
        // The tiny subtraction stops a product that lands just above a whole number, through
        // binary rounding, from rounding up one cent too far. A floor of 0 gives -0.0 after ceil,
        // so the group index comes out as -1 and the coerce below lifts it to 0.
        val ceilFloor = (floorPrice * 100 - 0.000000001)
        // Floors above what all groups cover give no unit. With 3 groups of step 10, a floor of
        // 0.31 needs 31 cents, which is more than 30, so the result is "".
        if (numGroups * step < ceil(ceilFloor).toInt()) return ""

        // Each group of ids covers `step` cents of floor price; pick the group matching the floor
        val groupIndex = min(
            ceil(ceil(ceilFloor) / step - 1).toInt(),
            numGroups - 1
        ).coerceAtLeast(0)
        // The index is capped at numGroups - 1 just above, so both bounds stay within the list.
        val selectedIds = ids.subList(groupIndex * effectiveGroup, (groupIndex + 1) * effectiveGroup)

        return pickRotatingAdUnit(sspName, selectedIds)
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "GET_FLOOR_PRICE_AD_UNIT_EXCEPTION")
        return ""
    }
}

// Round-robin over the ids, starting from a random index the first time
private fun AdUnitInfo.pickRotatingAdUnit(sspName: String, ids: List<String>): String {
    // The key joins the ad unit name and the SSP key, so each pair rotates on its own. The list
    // for a key can differ in length between calls, which is why the read below is clamped.
    val storageKey = "${name}__$sspName"
    return try {
        val idx = AdCacheManager.adStore[storageKey] ?: ids.indices.random()
        // The index is stored for the next call before the read. Example: three IDs with a stored
        // index 2 return ids[2] and store 0. A stale index of 4 returns the last ID and stores 2.
        AdCacheManager.adStore[storageKey] = (idx + 1) % ids.size
        ids[min(idx, ids.size - 1)]
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "MULTIPLE_AD_UNIT_ID_PROGRAMMATICALLY_EXCEPTION")
        ids[0]
    }
}

/**
 * List keys split a comma-separated field. Composed keys return one ID of the form
 * base_tag_suffix, where the tag is the app versionName when useAppVersionTag is on. Otherwise the
 * tag is a random number in randMin..randMax when both are non-zero and ordered, and 1 in any
 * other case. Example: idC "abc", range 2..4, key "3" gives something like "abc_3_C". Key "9"
 * returns the unit's own name, and "10" returns name_1_J.
 */
private fun AdUnitInfo.getAdUnitIds(context: Context, sspName: String): List<String> {
    when (sspName) {
        "2" -> return ids2.split(",").filter { it.isNotEmpty() }
        "3", "14", "16" -> {
            // The base C keys need a non-empty idC. The interstitial, rewarded and fullscreen
            // variants below check their enabled flag instead.
            if (idC.isNotEmpty()) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        // If getPackageInfo throws, for example because the package is not found,
                        // the catch falls back to tag 1.
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idC}_${appVersion}_C")
                    } catch (e: Throwable) {
                        listOf("${idC}_1_C")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idC}_${(randMin..randMax).random()}_C")
                } else {
                    listOf("${idC}_1_C")
                }
            }
            return emptyList()
        }
        "5" -> return ids5.split(",").filter { it.isNotEmpty() }
        "9" -> return listOf(name)
        "10" -> return listOf("${name}_1_J")
        "17", "18", "19" -> {
            if (idQ.isNotEmpty()) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idQ}_${appVersion}_Q")
                    } catch (e: Throwable) {
                        listOf("${idQ}_1_Q")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idQ}_${(randMin..randMax).random()}_Q")
                } else {
                    listOf("${idQ}_1_Q")
                }
            }
            return emptyList()
        }
        "2I" -> return ids2I.split(",").filter { it.isNotEmpty() }
        "3I", "14I", "16I" -> {
            // Only interstitialEnabled is checked here; idC is used as it is.
            if (interstitialEnabled) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idC}_${appVersion}_CI")
                    } catch (e: Throwable) {
                        listOf("${idC}_1_CI")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idC}_${(randMin..randMax).random()}_CI")
                } else {
                    listOf("${idC}_1_CI")
                }
            }
            return emptyList()
        }
        "5A" -> return ids5A.split(",").filter { it.isNotEmpty() }
        "5I" -> return ids5I.split(",").filter { it.isNotEmpty() }
        "5N" -> return ids5N.split(",").filter { it.isNotEmpty() }
        "9I" -> return ids9I.split(",").filter { it.isNotEmpty() }
        "10I" -> return ids10I.split(",").filter { it.isNotEmpty() }.map { "${it}_JI" }
        "17I", "18I", "19I" -> {
            if (interstitialEnabled) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idQ}_${appVersion}_QI")
                    } catch (e: Throwable) {
                        listOf("${idQ}_1_QI")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idQ}_${(randMin..randMax).random()}_QI")
                } else {
                    listOf("${idQ}_1_QI")
                }
            }
            return emptyList()
        }
        "3RI", "14RI", "16RI" -> {
            if (rewardedEnabled) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idC}_${appVersion}_CRI")
                    } catch (e: Throwable) {
                        listOf("${idC}_1_CRI")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idC}_${(randMin..randMax).random()}_CRI")
                } else {
                    listOf("${idC}_1_CRI")
                }
            }
            return emptyList()
        }
        "17RI", "18RI", "19RI" -> {
            if (rewardedEnabled) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idQ}_${appVersion}_QRI")
                    } catch (e: Throwable) {
                        listOf("${idQ}_1_QRI")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idQ}_${(randMin..randMax).random()}_QRI")
                } else {
                    listOf("${idQ}_1_QRI")
                }
            }
            return emptyList()
        }
        "3FSN", "14FSN", "16FSN" -> {
            if (fullscreenEnabled) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idC}_${appVersion}_CF")
                    } catch (e: Throwable) {
                        listOf("${idC}_1_CF")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idC}_${(randMin..randMax).random()}_CF")
                } else {
                    listOf("${idC}_1_CF")
                }
            }
            return emptyList()
        }
        "17FSN", "18FSN", "19FSN" -> {
            if (fullscreenEnabled) {
                if (AdCacheManager.config.useAppVersionTag) {
                    return try {
                        val appVersion = context.packageManager
                            .getPackageInfo(context.packageName, 0)
                            .versionName
                        listOf("${idQ}_${appVersion}_QF")
                    } catch (e: Throwable) {
                        listOf("${idQ}_1_QF")
                    }
                }
                return if (randMin != 0 && randMax != 0 && randMin <= randMax) {
                    listOf("${idQ}_${(randMin..randMax).random()}_QF")
                } else {
                    listOf("${idQ}_1_QF")
                }
            }
            return emptyList()
        }
        else -> return emptyList()
    }
}

/**
 * Each format's lookup key goes through the same two paths as getFloorPriceAdUnit, so programmatic
 * SSPs that use these suffixes rotate as well. The paired Double is always the input floorPrice.
 */
fun AdUnitInfo.getAddOnAdUnits(
    context: Context,
    ssp: SSP,
    floorPrice: Double
): Map<AdFormat2, Pair<String, Double>> {
    return try {
        // The SSP name plus a suffix forms the lookup key, so SSP "12" with App Open becomes
        // "12A". Formats with no unit for this floor are left out of the result; each unit goes
        // with the floor price it was chosen for.
        val formats = mapOf(
            AdFormat2.FSN to "FSN",
            AdFormat2.I to "I",
            AdFormat2.RI to "RI",
            AdFormat2.N to "N",
            AdFormat2.AO to "A"
        )
        // mapValues keeps the five AdFormat2 keys, and the filter then drops the ones that got "".
        formats
            .mapValues { getFloorPriceAdUnit(context, ssp, ssp.name + it.value, floorPrice) to floorPrice }
            .filterValues { it.first.isNotEmpty() }
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "GET_ADD_ON_AD_UNIT_EXCEPTION")
        emptyMap()
    }
}

/**
 * Returns the ID list, step and group for one key. The I, N and A variants reuse their base SSP's
 * step and group with their own ID lists. Any other key gives an empty list with step 1 and group
 * 1.
 */
private fun getFloorPriceConfig(sspName: String, info: AdUnitInfo): Triple<String, Int, Int> {
    return when (sspName) {
        "1" -> Triple(info.ids1, info.step1, info.group1.coerceAtLeast(1))
        "4" -> Triple(info.ids4, info.step4, info.group4.coerceAtLeast(1))
        "6" -> Triple(info.ids6, info.step6, info.group6.coerceAtLeast(1))
        "11" -> Triple(info.ids11, info.step11, info.group11.coerceAtLeast(1))
        "12" -> Triple(info.ids12, info.step12, info.group12.coerceAtLeast(1))
        "15" -> Triple(info.ids15, info.step15, info.group15.coerceAtLeast(1))
        "1I" -> Triple(info.ids1I, info.step1, info.group1.coerceAtLeast(1))
        "4I" -> Triple(info.ids4I, info.step4, info.group4.coerceAtLeast(1))
        "6I" -> Triple(info.ids6I, info.step6, info.group6.coerceAtLeast(1))
        "11I" -> Triple(info.ids11I, info.step11, info.group11.coerceAtLeast(1))
        "11N" -> Triple(info.ids11N, info.step11, info.group11.coerceAtLeast(1))
        "12A" -> Triple(info.ids12A, info.step12, info.group12.coerceAtLeast(1))
        "12I" -> Triple(info.ids12I, info.step12, info.group12.coerceAtLeast(1))
        "12N" -> Triple(info.ids12N, info.step12, info.group12.coerceAtLeast(1))
        "15I" -> Triple(info.ids15I, info.step15, info.group15.coerceAtLeast(1))
        else -> Triple("", 1, 1)
    }
}

/**
 * Picks one in-house callback from the session stats, weighted by its weight field, or returns
 * null when none qualifies.
 */
fun AdUnitInfo.getInHouseInfo(floorPrice: Double): AdCallback? {
    return try {
        val now = System.currentTimeMillis()
        val recentCallbacks = AdCacheManager.sessionState.stats

        // A callback qualifies only when all of these hold. The in-house flag is on and "13" is
        // among this unit's SSP names. The callback's sspName occurs inside this unit's name,
        // which is a substring test. Its floor meets the request, or is 0, which matches any
        // floor. Now lies strictly between its start and end times, and it is not frequency
        // capped.
        val winners = recentCallbacks
            .filter { adCallback ->
                AdCacheManager.flags.inHouseEnabled == true &&
                        "13" in sspNames &&
                        adCallback.sspName in name &&
                        (adCallback.floor >= floorPrice || adCallback.floor == 0.0) &&
                        adCallback.startTime < now &&
                        adCallback.endTime > now &&
                        !FrequencyCapManager.isInHouseFrequencyCapped(adCallback)
            }
            .let { list ->
                if (list.isEmpty()) return null
                // Weighted random pick
                val totalWeight = list.sumOf { it.weight }
                // Example: weights 1 and 3 give a total of 4 and a random value in [0, 4). Values
                // up to 1 pick the first callback, and anything above picks the second. If every
                // weight is 0, the random value is 0 and the first callback is picked.
                val random = Math.random() * totalWeight
                var cumulative = 0
                // The return null above exits getInHouseInfo itself, not just the let block, so
                // this only runs on a non-empty list.
                list.firstOrNull { adCallback ->
                    cumulative += adCallback.weight
                    random <= cumulative
                }
            }
        winners
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "GET_IN_HOUSE_INFO_EXCEPTION")
        null
    }
}

/**
 * Turns formatLabel into an AdFormat2 and sends the load to the matching loader with floorPrice.
 * Unknown labels load as a plain banner. Adaptive and custom sizes are built with zero or empty
 * arguments here.
 */
fun AdUnitInfo.loadAd(context: Context, floorPrice: Double) {
    val format = when (formatLabel) {
        "Banner" -> AdFormat2.B()
        "Rectangle Banner" -> AdFormat2.RB
        "Rectangle Unified" -> AdFormat2.RU
        "Leaderboard Banner" -> AdFormat2.LeB
        "Leaderboard Unified" -> AdFormat2.LeU
        "Large Banner" -> AdFormat2.LB()
        "Adaptive Banner" -> AdFormat2.AB(0, "")
        "Custom Banner" -> AdFormat2.CB(0, 0)
        "Interstitial" -> AdFormat2.I
        "Rewarded Interstitial" -> AdFormat2.RI
        "Adaptive Unified" -> AdFormat2.AU(0, "")
        "Custom Unified" -> AdFormat2.CU(0, 0)
        "Large Unified" -> AdFormat2.LU()
        "Unified" -> AdFormat2.U()
        "Rewarded" -> AdFormat2.R
        "App Open" -> AdFormat2.AO
        "Native" -> AdFormat2.N
        else -> AdFormat2.B()
    }
    when {
        // The checks use is because some formats are classes built with arguments and others are
        // single objects. The floor is passed under each loader's own parameter name.
        format is AdFormat2.I -> CrackleInterstitialAd.adHelper.loadAd(
            context = context,
            adUnitInfo = this,
            bidFloor = floorPrice
        )
        // Rewarded interstitial relies on the loader's default format, while plain rewarded passes
        // AdFormat2.R explicitly.
        format is AdFormat2.RI -> RewardedAdLoader.loadAdWithDefaults(
            context = context,
            adUnitInfo = this,
            ecpm = floorPrice
        )
        format is AdFormat2.R -> RewardedAdLoader.loadAdWithDefaults(
            context = context,
            adUnitInfo = this,
            ecpm = floorPrice,
            format = AdFormat2.R
        )
        format is AdFormat2.AO -> AppOpenAdLoader.loadAd(
            context = context,
            adUnitInfo = this,
            lowestFloor = floorPrice
        )
        // Native goes to loadAdUnit without a format list. The unified sizes below go to the same
        // helper's loadAd.
        format is AdFormat2.N -> CrackleAdLoader.requestHelper.loadAdUnit(
            context = context,
            adUnitInfo = this,
            bidFloor = floorPrice
        )
        format is AdFormat2.U ||
                format is AdFormat2.RU ||
                format is AdFormat2.LU ||
                format is AdFormat2.LeU ||
                format is AdFormat2.CU ||
                format is AdFormat2.AU -> CrackleAdLoader.requestHelper.loadAd(
            context = context,
            adFormat = listOf(format),
            adUnitInfo = this,
            bidFloor = floorPrice
        )
        format is AdFormat2.B ||
                format is AdFormat2.RB ||
                format is AdFormat2.LB ||
                format is AdFormat2.LeB ||
                format is AdFormat2.CB ||
                format is AdFormat2.AB -> CrackleAdView.adLoader.loadAd(
            context = context,
            adFormat = listOf(format),
            adUnitInfo = this,
            price = floorPrice
        )
    }
}

fun AdUnitInfo.isRefreshDue(): Boolean {
    // Elapsed time is measured on the wall clock, so changing the device clock moves it forward or
    // back.
    val timestamp = System.currentTimeMillis()
    // Example: a refresh interval of 6 hours means 21,600,000 ms must pass since the session's
    // timestamp. An adjustStep of 1 or more never makes a refresh due here.
    return adjustStep < 1 &&
            timestamp - AdCacheManager.session.timestamp >=
            AdCacheManager.config.refreshInterval
}

/**
 * Gives the same yes or no answer as getFloorPriceAdUnit but never rotates, so adStore stays
 * unchanged. It looks up ssp.name as given, with no format suffix.
 */
fun AdUnitInfo.hasFloorPriceAdUnit(
    context: Context,
    ssp: SSP,
    floorPrice: Double
): Boolean {
    return try {
        if (ssp.canSetFloorPriceProgrammatically()) {
            // Any ID at all counts here, whatever the floor.
            getAdUnitIds(context, ssp.name).isNotEmpty()
        } else {
            val (idString, step, group) = getFloorPriceConfig(ssp.name, this)
            val ids = idString.split(",").filter { it.isNotEmpty() }
            if (ids.isEmpty()) return false
            val effectiveGroup = group
            val numGroups = ids.size / effectiveGroup
            // Example: four IDs, group 2, step 25 cover 50 cents. A floor of 0.50 needs 50, so the
            // result is true, and a floor of 0.51 needs 51, so it is false.
            numGroups * step >= ceil(floorPrice * 100 - 0.000000001).toInt()
        }
    } catch (e: Throwable) {
        ErrorLogger.reportError(e.stackTraceToString(), "IS_FLOOR_PRICE_AD_UNIT_EXCEPTION")
        false
    }
}
