package tech.jalvalor.s3

import tech.jalvalor.SspAdapterTest
import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.appopen.AppOpenAd
import gma.standin.GmaAdServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/** Job 12: SSP 3 serves CrackleSdk's app-open and native ads through the GAM SDK: load, cache, show, events. */
@RunWith(RobolectricTestRunner::class)
class ZZS3Test : SspAdapterTest() {
    @Test
    fun appOpenAndNativeLoadThroughGamAreCachedAndShown() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GmaAdServer.start()
        val ssp = ZZS3.instance

        // The 1.0 price passed here is the one the listener reports as "loaded 1.0".
        ssp.loadAppOpenAd(host, "/app-open-1", listener, {}, {}, 1.0, Unit, emptyMap(), 5000, 0, Bundle(), 30, 0, "slot-1", false, false)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("loaded 1.0"), events)
        // single fails if SSP "3" cached no app-open ad or several; the object is cast to GMA's
        // AppOpenAd for the show.
        val cached = AdCacheManager.cachedAds.single { it.sspName == "3" && it.adFormat == AdFormat2.AO }
        ssp.showAppOpenAd(host, cached.adObject as AppOpenAd, null, listener, {}, {}, 0)
        // The show is only recorded as an AdActivity intent; launching, finishing and destroying
        // it yields displayed, impression and dismissed.
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        val shown = Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        shown.get().finish()
        shown.destroy()
        assertEquals(listOf("loaded 1.0", "displayed", "impression", "dismissed"), events)

        val natives = mutableListOf<CrackleAd>()
        // A separate listener collects natives; a failure goes to events, so natives stays empty
        // until waitFor gives up.
        ssp.loadNativeAd(host, "/native-1", object : CrackleNewAdViewAdListener {
            override fun onAdLoaded(crackleAd: CrackleAd) { natives.add(crackleAd) }
            override fun onAdFailedToLoad(adsError: AdsError) { events.add("native failed ${adsError.message}") }
            override fun onAdImpression() {}
            override fun onAdClicked() {}
        }, {}, {}, 0.6, Unit, 0, 0, Bundle(), 30, 0, "slot-2", "", false, false)
        waitFor { natives.isNotEmpty() }
        // A native load reports its price with width and height both 0.
        assertEquals(listOf(CrackleAd(0.6, 0, 0)), natives)
        val native = AdCacheManager.cachedAds.single { it.sspName == "3" && it.adFormat == AdFormat2.N }.adObject as CrackleNativeAd
        assertEquals("native ad for /native-1", native.headline)
        // The binder also names a frame for the star rating, which the rendered view fills with a
        // rating bar.
        val binder = CrackleNativeAdViewBinder.Builder(tech.jalvalor.core_sdk.R.layout.native_banner_layout_template)
            .setHeadlineTextViewId(tech.jalvalor.core_sdk.R.id.headline_txt)
            .setStarRatingContentViewGroupId(tech.jalvalor.core_sdk.R.id.rating_bar_frame).build()
        val view = ssp.showNativeAd(host, native, binder)
        assertTrue(view is com.google.android.gms.ads.nativead.NativeAdView)
        val stars = view!!.findViewById<android.view.ViewGroup>(tech.jalvalor.core_sdk.R.id.rating_bar_frame)!!.getChildAt(0)
        assertEquals(4.5f, (stars as android.widget.RatingBar).rating, 0f)
    }
}
