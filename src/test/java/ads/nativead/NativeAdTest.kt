/*
 * Tests the native ad path under Robolectric, with a local ad server made for each test and
 * stopped after it. The main test initializes from a real activity and loads an ad through
 * NativeAdLoader. It then checks the parsed assets and adds the bound views to the activity's
 * content before registerView. Finally it clicks the call-to-action view and checks both the
 * listener order and the tracking hits the server recorded. A second test checks fitWithin's
 * scaling.
 */
package ads.nativead

import ads.AdError2
import ads.OperaAds
import ads.util.fitWithin
import android.app.Activity
import android.util.Size
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.opera.ads.initialization.OnSdkInitCompleteListener
import com.opera.ads.nativead.MediaView
import com.opera.ads.nativead.NativeAdListener
import opera.server.OperaAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import setup.InitConfig

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {
    private val server = OperaAdServer.start()

    @After
    fun stop() = server.stop()

    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Job 7: a native ad is auctioned, its assets read, its views bound, its impression and click counted. */
    @Test
    fun nativeAdLoadsBindsAndCountsItsClick() {
        // A fully set-up activity has a window and a content view, which the container is later
        // added to.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var ready = false
        OperaAds.initialize(activity, InitConfig.Builder("pub1/ep2/app3").build(), object : OnSdkInitCompleteListener {
            override fun onSuccess() { ready = true }
            override fun onError(error: AdError2) {}
        })
        runUntil { ready }

        // Every callback appends here, so the later checks compare both which callbacks ran and
        // their order.
        val calls = mutableListOf<String>()
        var ad: NativeAd2? = null
        NativeAdLoader.load(activity, "native-1", object : NativeAdListener {
            override fun onAdLoaded(loaded: NativeAd2) { ad = loaded; calls += "loaded" }
            override fun onAdFailed(error: AdError2) { calls += "failed:" + error.code }
            override fun onAdClicked() { calls += "clicked" }
            override fun onAdImpression() { calls += "impression" }
        })
        runUntil { calls.isNotEmpty() }
        // Waiting for any entry and then requiring exactly one loaded entry catches a failed:code
        // entry or a duplicate callback.
        assertEquals(listOf("loaded"), calls)
        val native = ad!!
        assertEquals("Install", native.callToAction)
        assertEquals(4.5, native.starRating!!, 0.0)
        assertTrue(native.icon.uri.toString().endsWith("/img/icon.png"))
        assertNotNull(native.mainImage.drawable)

        val container = FrameLayout(activity)
        val media = MediaView(activity)
        val cta = TextView(activity)
        container.addView(media)
        container.addView(cta)
        // The container joins the activity's view tree before registerView, so its views are
        // attached to a window.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(container)
        native.registerView(container, NativeAd2.ViewBinder.Builder(media).setCallToActionView(cta).build())
        runUntil { "impression" in calls }
        // Registration adds an AdChoice view as a direct child of the container, found by its
        // shared id.
        assertTrue((0 until container.childCount).any { container.getChildAt(it).id == AdChoiceView.adChoiceViewId })

        cta.performClick()
        // Waiting for the click tracker's hit on the server also gives the clicked callback time
        // to land.
        runUntil { server.hits.toList().any { it.startsWith("/track/click") } }
        assertEquals(listOf("loaded", "impression", "clicked"), calls)
        assertTrue(server.hits.toList().any { it.startsWith("/track/impression?crid=cr-native-1-native&price=1.2") })
        native.destroy()
    }

    /** An image is scaled into its frame keeping its shape: a landscape 400x300 in a 200x200 frame is 200x150. */
    @Test
    fun landscapeImageFitsItsFrame() {
        // Width binds here: 200/400 = 0.5 is below 200/300, and 300 × 0.5 = 150.
        assertEquals(Size(200, 150), Size(400, 300).fitWithin(200, 200))
    }
}
