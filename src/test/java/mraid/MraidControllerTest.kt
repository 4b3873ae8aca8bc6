package mraid

import ads.AdFormat
import ads.cache.CachedFile
import android.view.View
import android.webkit.WebView
import com.opera.ads.crypto.AdContainerView
import com.opera.ads.crypto.CryptoKeyManager
import com.opera.ads.web.HtmlAdListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MraidControllerTest {
    private val events = mutableListOf<String>()
    private val dir = RuntimeEnvironment.getApplication().cacheDir
    private val container = AdContainerView(
        RuntimeEnvironment.getApplication(), dir, AdFormat.REWARDED,
        object : CryptoKeyManager {
            override fun setKey(clickData: String?) { events += "click $clickData" }
            override fun generateKey() { events += "reward" }
            override fun reset() {}
            override fun release() {}
        },
        object : HtmlAdListener {
            override fun onClose() { events += "close" }
            override fun onWebViewReady(webView: WebView) { events += "ready" }
        },
    )

    /**
     * Once load has run, the controller's web view is the container's first child.
     */
    private fun webView() = container.getChildAt(0) as WebView

    /** Job 8: load creates the web view, show loads the index once; mraid:// commands reach the ad's listeners. */
    @Test
    fun showLoadsTheIndexOnceAndCommandsReachTheListeners() {
        var loads = 0
        val controller = MraidController(container, CachedFile("index.html", "", dir), "c1", "{}", { loads++ })
        controller.show()
        assertEquals(0, loads)
        controller.load()
        assertEquals(View.INVISIBLE, container.visibility)
        controller.show()
        // A repeated show must not load the page again, so loads stays at 1.
        controller.show()
        assertEquals(1, loads)
        assertEquals(View.VISIBLE, container.visibility)
        assertEquals("file://" + dir.path + "/index.html", shadowOf(webView()).lastLoadedUrl)

        val client = shadowOf(webView()).webViewClient
        for (url in listOf("mraid://open?url=https%3A%2F%2Fx", "mraid://rewardGranted", "mraid://close")) {
            @Suppress("DEPRECATION")
            client.shouldOverrideUrlLoading(webView(), url)
        }
        // "ready" comes before every command's event, because the web view became ready during
        // load or show.
        assertEquals(listOf("ready", "click https://x", "reward", "close"), events)
    }
}
