/*
 * Shows static markup full screen through FullScreenAdLauncher and drives the resulting activity
 * by hand. It checks the page that activity loads and calls its WebViewClient to produce the
 * displayed and clicked callbacks. It then enables and taps the close button and tears the
 * activity down to produce dismissed.
 */
package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.iab.omid.library.crackletech.Omid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tech.jalvalor.cracklertbsdk.R
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener

/** The static full-screen display: markup shown in ShowFullScreenStatic, its callbacks, the close button. */
@RunWith(RobolectricTestRunner::class)
class FullScreenAdLauncherTest {
    @Test
    fun markupIsShownFullScreenAndItsCallbacksReachTheLauncher() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Omid.activate(host.applicationContext)
        val events = mutableListOf<String>()
        val launcher = FullScreenAdLauncher(host, "<a href=\"http://127.0.0.1/click\">sea</a>")
        launcher.listener = object : AdCallbackListener {
            override fun onAdDisplayed() { events.add("displayed") }
            override fun onAdClicked() { events.add("clicked") }
            override fun onAdDismissed() { events.add("dismissed") }
        }

        launcher.show(host)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(host).nextStartedActivity
        // The activity class is taken from the intent and loaded by name, so the test does not
        // depend on which class the launcher starts.
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        val webView = controller.get().findViewById<WebView>(R.id.webView)!!

        // The page is the asset template with the markup in place and the MRAID script from the assets.
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("<div id=\"ad\"><a href=\"http://127.0.0.1/click\">sea</a></div>"))
        assertTrue(page.data.contains("file:///android_asset/mraid.js"))

        // The shadow WebView runs no page, so the client's callbacks are invoked directly: page
        // finished gives displayed, and the markup's link URL gives clicked.
        val client = shadowOf(webView).webViewClient
        client.onPageFinished(webView, page.baseUrl)
        client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/click")
        assertEquals(listOf("displayed", "clicked"), events)

        // The page's countdown enables the close button; a tap closes the ad.
        controller.get().javaClass.getMethod("enableCloseActivity").invoke(controller.get())
        shadowOf(Looper.getMainLooper()).idle()
        val close = controller.get().findViewById<View>(R.id.btnClose)!!
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertTrue(controller.get().isFinishing)
        // Robolectric does not advance the lifecycle after finish on its own, so the activity is
        // taken to destroy before dismissed is checked.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("displayed", "clicked", "dismissed"), events)
    }
}
