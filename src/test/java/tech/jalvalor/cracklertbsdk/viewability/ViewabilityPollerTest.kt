package tech.jalvalor.cracklertbsdk.viewability

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 8 (viewability): the listener is told once, after the web view stayed on screen for a second. */
@RunWith(RobolectricTestRunner::class)
class ViewabilityPollerTest {
    @Test
    fun viewableForOneSecondIsReportedOnceAndHiddenTimeDoesNotCount() {
        val controller = Robolectric.buildActivity(Activity::class.java).create()
        val activity = controller.get()
        val webView = WebView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(webView, FrameLayout.LayoutParams(200, 100)) })
        controller.start().resume().visible()
        webView.visibility = View.INVISIBLE
        shadowOf(Looper.getMainLooper()).idle()
        // WebView hands its frame to its provider, which Robolectric leaves empty: give it the size of a layout.
        for ((field, value) in listOf("mRight" to 200, "mBottom" to 100)) {
            View::class.java.getDeclaredField(field).apply { isAccessible = true }.setInt(webView, value)
        }

        var told = 0
        ViewabilityPoller(webView, object : ViewabilityListener {
            override fun onViewabilityGenerated() { told++ }
        }, 100L).start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0, told)

        webView.visibility = View.VISIBLE
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, told)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1, told)
    }
}
