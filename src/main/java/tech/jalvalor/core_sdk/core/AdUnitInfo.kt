package tech.jalvalor.core_sdk.core

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * One configured ad unit of one format, as built from the server's config and kept in the
 * DataStore. The properties carry the config's short wire names (86 elements, "a" to "cp", in
 * this order); the ones the code also reads under a long name have it below.
 */
@Keep
@Serializable
data class AdUnitInfo(
    var a: String = "",
    var b: String = "",
    var c: String = "",
    var d: String = "",
    var e: String = "",
    var f: Double = 0.0,
    var g: Double = 0.0,
    var h: CopyOnWriteList<String> = CopyOnWriteList(),
    var i: CopyOnWriteList<Int> = CopyOnWriteList(),
    var j: Int = 0,
    var k: Int = 0,
    var l: Int = -1,
    var m: Int = -1,
    var n: String = "",
    var o: Int = 0,
    var p: Int = 0,
    var q: CopyOnWriteList<ViewabilityConfig> = CopyOnWriteList(),
    var r: Int = 0,
    var s: Int = 0,
    var t: Int = 0,
    var u: Boolean = false,
    var v: Int = 0,
    var w: Boolean = false,
    var x: String = "",
    var z: Int = 0,
    var aa: Int = 0,
    var ab: Int = 0,
    var ac: Int = 0,
    var ad: Int = 0,
    var ae: Int = 0,
    var af: String = "",
    var ag: Int = 0,
    var ah: String = "",
    var ai: Int = 0,
    var aj: String = "",
    var ak: Int = 0,
    var al: CopyOnWriteList<Int> = CopyOnWriteList(),
    var am: CopyOnWriteList<Double> = CopyOnWriteList(),
    var an: String = "",
    var ao: Int = 0,
    var aq: Long = 0L,
    var at: Int = 0,
    var au: Int = 0,
    var av: String = "",
    var aw: Int = 0,
    var ax: Int = 0,
    var ay: Int = 0,
    var az: Int = 0,
    var ba: Double = 0.0,
    var bb: Double = 0.0,
    var bc: Double = 0.0,
    var bd: Double = 0.0,
    var be: Double = 0.0,
    var bf: Double = 0.0,
    var bg: Boolean = false,
    var bh: Double = 0.0,
    var bi: String = "",
    var bj: String = "",
    var bk: String = "",
    var bl: String = "",
    var bm: String = "",
    var bn: String = "",
    var bo: String = "",
    var bp: String = "",
    var bq: String = "",
    var br: String = "",
    var bs: String = "",
    var bt: String = "",
    var bu: String = "",
    var bv: String = "",
    var bw: String = "",
    var bx: String = "",
    var cc: String = "",
    var cd: Boolean = false,
    var ce: Boolean = false,
    var cf: Boolean = false,
    var cg: CopyOnWriteList<Long> = CopyOnWriteList(),
    var ch: Long = 0L,
    var ci: Int = 0,
    var cj: Double = 0.0,
    var ck: Boolean = false,
    var cl: Int = 0,
    var cm: String = "",
    var cn: String = "",
    var co: Double = 0.0,
    var cp: Int = 0,) {
    /** The ad format's name ("Interstitial", "Banner", ...). */
    val format: String get() = a
    val formatName: String get() = a

    /** The unit's id, as the publisher passes it to a format object. */
    val adUnitId: String get() = b

    /** The unit's id on the ad server of the s3 adapters. */
    val gamUnitId: String get() = c

    /** The unit's readable name. */
    val name: String get() = d

    /** 0 keeps this unit's not-clickable ads out of the cache. */
    val minCache: Int get() = ci

    /** 0 keeps this unit's clickable ads out of the cache. */
    val clickLimit: Int get() = cl

    /** Impressions allowed per cap window (-1: no cap) and the window in seconds. */
    val freqCapCount: Int get() = l
    val freqCapWindowSeconds: Int get() = m

    /** How many ads of this unit CrackleSdk caches at start (the minCache), and the delay (ms) before each load. */
    val cacheCount: Int get() = ci
    val cacheDelay: Long get() = ch

    /** 1: bid-capable SSPs are auctioned first and the rest walked one by one; else how many SSPs load at once. */
    val adMode: Int get() = t

    /** The unit's floor price, the delay (ms) before a load's timer acts, and the load timeout. */
    val floorPrice: Double get() = f
    val delayMillis: Long get() = aq
    val loadTimeout: Int get() = v
    /** Banner refresh interval in seconds (0: no refresh); AdConfigStore takes it per format family (GUESS by that). */
    val refreshSeconds: Int get() = j

    /** The SSPs (by name) this unit may ask, in the config's order of weight. */
    val sspNames: CopyOnWriteList<String> get() = h

    /** Per SSP (at its index in sspNames), the time in ms given to its load or bid. */
    val sspDurations: CopyOnWriteList<Long> get() = cg

    /** Per SSP (by sspName) its settings: margin on the floor, label; g is the margin for the others, cj the SDK's own. */
    val sspConfigs: CopyOnWriteList<ViewabilityConfig> get() = q
    val defaultMargin: Double get() = g
    val crackleMargin: Double get() = cj

    /** Banner width for an adaptive format put first (-1 none, 0 the screen's width) (GUESS: the first unnamed Int after j). */
    val adaptiveWidth: Int get() = k

    /** 0 or 1: a shown banner/native ad is dropped; else it is parked in adQueue and reused while unexpired (GUESS: ConfigRepository defaults o to 1). */
    val cachePolicy: Int get() = o

    /** false: banner sizes return to their defaults before each load. */
    val keepCustomSize: Boolean get() = u

    /** How many reloads a request may make. */
    val maxRetries: Int get() = z

    /** The most full-screen ads of this unit kept cached (0: no cap); fewer left after a show starts a refill. */
    val adOption: Int get() = ao
    val refillThreshold: Int get() = ao

    /** With the config's biddingEnabled, a cached ad without a bid price must beat the unit's expected revenue less this share. */
    val biddingAllowed: Boolean get() = bg
    val revenueShare: Double get() = bh

    /** The format's label as AdUnits.loadAd matches it ("Banner", "Interstitial", ...). */
    val formatLabel: String get() = a

    /**
     * Per SSP whose floor price picks the unit id (AdUnits.getFloorPriceConfig): its ids (comma
     * list, ordered groups, one per step of floor price) and, for the base SSP, the step (cents)
     * and the group size. The config sends the fifteen id lists as raw az..bo, in that order.
     */
    val ids1: String get() = bi
    val ids4: String get() = bj
    val ids6: String get() = bk
    val ids11: String get() = bl
    val ids12: String get() = bm
    val ids15: String get() = bn
    val ids1I: String get() = bo
    val ids4I: String get() = bp
    val ids6I: String get() = bq
    val ids11I: String get() = br
    val ids11N: String get() = bs
    val ids12A: String get() = bt
    val ids12I: String get() = bu
    val ids12N: String get() = bv
    val ids15I: String get() = bw
    val step1: Int get() = aa
    val group1: Int get() = ab
    val step4: Int get() = ac
    val group4: Int get() = ad
    val step6: Int get() = ae
    val group6: Int get() = ag
    val step11: Int get() = ai
    val group11: Int get() = ak
    val step12: Int get() = at
    val group12: Int get() = au
    val step15: Int get() = aw
    val group15: Int get() = ax

    /** Unit ids of the SSPs that set their floor themselves (AdUnits.getAdUnitIds). */
    val ids2: String get() = af
    val ids5: String get() = ah
    val ids2I: String get() = aj
    val ids5A: String get() = an
    val ids5I: String get() = av
    val ids5N: String get() = cc
    val ids9I: String get() = n
    val ids10I: String get() = x

    /** The two prefixed unit ids (the config's own prefix + the unit's part), suffixed per SSP family. */
    val idC: String get() = bx
    val idQ: String get() = cm

    /** The bounds of the random suffix of idC / idQ (0: no random suffix); the config sends them as "min-max". */
    val randMin: Int get() = ay
    val randMax: Int get() = az

    /** Whether the add-on interstitial, rewarded interstitial and full-screen native ids of idC / idQ are used. */
    val interstitialEnabled: Boolean get() = cd
    val rewardedEnabled: Boolean get() = ce
    val fullscreenEnabled: Boolean get() = cf

    /**
     * Dynamic bidding (BidPriceCalculator.getBidOld): the raw unit's percentage list, in its order
     * (AdConfigStore): multiplier step, volume / win-rate thresholds, minimum bid (default 0.01).
     * The daily ranges and their discounts are the unit's two tier lists; weights follow sspNames.
     */
    val adjustStep: Double get() = ba
    val highVolumeThreshold: Double get() = bb
    val lowWinRateThreshold: Double get() = bc
    val lowVolumeThreshold: Double get() = bd
    val highWinRateThreshold: Double get() = be
    val minBid: Double get() = bf
    val dayRanges: CopyOnWriteList<Int> get() = al
    val discounts: CopyOnWriteList<Double> get() = am
    val weights: CopyOnWriteList<Int> get() = i
}
