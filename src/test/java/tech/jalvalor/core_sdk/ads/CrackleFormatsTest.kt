package tech.jalvalor.core_sdk.ads

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import tech.jalvalor.core_sdk.AdSize
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.BidLossReason
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/** Jobs 3, 8 and 9: the public banner view, the native loader and the bid notices, as the game calls them. */
@RunWith(RobolectricTestRunner::class)
class CrackleFormatsTest {
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : CrackleNewAdViewAdListener {
        override fun onAdLoaded(crackleAd: CrackleAd) { events.add("loaded ${crackleAd.width}x${crackleAd.height}") }
        override fun onAdFailedToLoad(adsError: AdsError) { events.add("failed ${adsError.code}") }
        override fun onAdImpression() { events.add("impression") }
        override fun onAdClicked() { events.add("clicked") }
    }

    private fun idleUntil(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Job 3: with no unit for its SSPs (the default config), the view's load runs the waterfall to the SDK's no-fill; once destroyed it loads no more. */
    @Test
    fun bannerLoadEndsInNoFillAndADestroyedViewLoadsNoMore() {
        val view = CrackleAdView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.setAdSizes(AdSize.BANNER)
        view.setAdUnit("game_banner")
        view.setListener(listener)
        view.loadAd()
        view.startAutoRefresh()
        idleUntil(20_000) { events.isNotEmpty() }
        assertEquals(listOf("failed 3"), events)

        view.pauseAutoRefresh()
        view.destroy()
        events.clear()
        view.loadAd()
        idleUntil(1_000) { events.isNotEmpty() }
        assertTrue(events.isEmpty())
    }

    /** Job 8: the loader needs a native callback and banner sizes when it asks for a view; a native load with no unit ends in no-fill. */
    @Test
    fun adLoaderChecksItsBuilderAndANativeLoadEndsInNoFill() {
        val context = RuntimeEnvironment.getApplication()
        val noCallback = assertThrows(IllegalArgumentException::class.java) { CrackleAdLoader.Builder(context, "game_native").build() }
        assertEquals(context.getString(R.string.native_ad_error_txt), noCallback.message)
        val noSizes = assertThrows(IllegalArgumentException::class.java) { CrackleAdLoader.Builder(context).forCrackleAdView({}) }
        assertEquals(context.getString(R.string.banner_ad_size_txt), noSizes.message)

        val loader = CrackleAdLoader.Builder(context, "game_native")
            .forNativeAd { events.add("native ${it.headline}") }
            .withCrackleListener(listener)
            .build()
        loader.loadAd()
        idleUntil(20_000) { events.isNotEmpty() }
        assertEquals(listOf("failed 3"), events)
    }

    /** Job 9: win and loss notices go into the unit's session stats; a loss without the winner's price records none. */
    @Test
    fun bidNoticesCountInTheUnitsSessionStats() {
        val context = RuntimeEnvironment.getApplication()
        val name = AdCacheManager.getAdUnitInfoForFormat(AdFormat2.I, "game_inter").name
        CrackleInterstitialAd(context, "game_inter").apply {
            sendBidPrice(1.0)
            sendWinNotice()
        }
        val stats = AdCacheManager.session.payload.first { it.label == name }
        assertEquals(1L, stats.winCount)

        CrackleInterstitialAd(context, "game_inter").sendLossNotice(BidLossReason.LostToHigherBid, 2.5)
        assertEquals(1L, stats.lossCount)
        assertEquals(2.5, stats.lastLossPrice, 0.0)
        CrackleInterstitialAd(context, "game_inter").sendLossNotice(BidLossReason.LostToHigherBid)
        assertEquals(1L, stats.lossCount)
    }
}
