package com.braviria.ads

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import braviria.standin.BraviriaApiServer
import braviria.standin.CreativePage
import com.braviria.Braviria
import com.braviria.R
import com.braviria.internal.ads.ui.BraviriaActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the ad tests share: the SDK started against the stand-in API, and a full-screen ad's show played. */
internal object BraviriaAds {
    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    fun initialize(api: BraviriaApiServer) {
        Braviria.getInstance().config.apiHost = api.baseUrl
        Braviria.getInstance().initialize(RuntimeEnvironment.getApplication(), "v01p01wordsearch96")
    }

    /**
     * Shows the ad from a host activity, runs the SDK's activity while its page plays (the calls it made are
     * returned with the page's url), then destroys it once the page closed it.
     */
    fun showAndPlay(show: (Activity) -> Unit): Pair<String, List<String>> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        show(host)
        val shown = Robolectric.buildActivity(BraviriaActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val page: WebView = shown.get().findViewById(R.id.web_view)!!
        val url = page.url.orEmpty()
        val calls = CreativePage.play(page)
        idleUntil { shown.get().isFinishing }
        shown.pause().stop().destroy()
        return url to calls
    }

    fun webViewIn(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }
}
