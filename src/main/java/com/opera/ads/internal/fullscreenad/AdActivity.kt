/*
 * Hosts a fullscreen ad in its own activity. onCreate reads the ad format from the launching
 * intent and looks up shared state in AdStateHolder. Only if that state is active does it build a
 * FullscreenAdController, hide the system bars and show the ad; otherwise the activity finishes at
 * once. The start, pause, resume and destroy lifecycle callbacks are forwarded to the presenter. A
 * back press, through onBackPressed or the back callback on API 33+, finishes the activity only
 * when the presenter allows it or the close deadline set in onStart has passed.
 */
package com.opera.ads.internal.fullscreenad

import ads.AdFormat
import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Window
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import ads.config.SdkConfigManager
import presenter.AdPresenter
import util.IntentExtras
import ads.util.WindowStyler
import kotlin.time.Duration.Companion.seconds

class AdActivity : Activity() {

    companion object {
        private const val EXTRA_AD_FORMAT = "extra_ad_format"
        private const val EXTRA_ORIENTATION = "extra_orientation"
    }

    private var ad: AdPresenter? = null
    private var backCallback: OnBackInvokedCallback? = null
    private var adFormat: AdFormat? = null
    /**
     * Elapsed-realtime millisecond after which back closes the ad whatever the presenter says; 0
     * means no deadline has been set.
     */
    private var closeDeadline: Long = 0

    // Interstitial and app-open ads become closable once their configured timeout has passed.
    private fun scheduleAutoClose() {
        // The deadline is set only once, so coming back to the foreground through onStart does not
        // push it further out.
        if (closeDeadline > 0) return
        val timeout = when (adFormat) {
            AdFormat.INTERSTITIAL -> SdkConfigManager.sdkConfig.interstitialTimeout
            AdFormat.APP_OPEN -> SdkConfigManager.sdkConfig.appOpenTimeout
            AdFormat.REWARDED, AdFormat.REWARDED_INTERSTITIAL -> return
            else -> {
                adFormat?.validate()
                return
            }
        }
        // For example, an interstitial timeout of 5 gives a deadline 5000 ms from now on the
        // monotonic clock, which is unaffected by wall-clock changes.
        closeDeadline = SystemClock.elapsedRealtime() + timeout.seconds.inWholeMilliseconds
    }

    private fun finishIfDone() {
        val timedOut = closeDeadline > 0 && SystemClock.elapsedRealtime() >= closeDeadline
        // A null presenter counts as finishable, because null != false is true.
        if (ad?.canFinish() != false || timedOut) {
            finish()
        }
    }

    private fun hideSystemBars() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        actionBar?.hide()
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        controller.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    private fun registerBackCallback() {
        if (Build.VERSION.SDK_INT < 33) return
        val callback = OnBackInvokedCallback { finishIfDone() }
        onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback)
        backCallback = callback
    }

    private fun unregisterBackCallback() {
        if (Build.VERSION.SDK_INT < 33) return
        backCallback?.let { onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it) }
        backCallback = null
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        finishIfDone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.let { WindowStyler.setupFullscreenWindow(it) }

        adFormat = intent?.let { IntentExtras.getExtra(it, EXTRA_AD_FORMAT, AdFormat::class.java) }
        val params = adFormat?.let { AdStateHolder.getOrCreate(it) }

        // When the state is missing or inactive there is nothing to show, so the else branch
        // closes the activity.
        if (ad == null && params != null && params.isActive()) {

            // The !! assumes that an active state always holds a template ad unit.
            ad = FullscreenAdController(this, params.getTemplateAdUnit()!!)
            hideSystemBars()
            registerBackCallback()
            ad?.show()

            if (intent.hasExtra(EXTRA_ORIENTATION)) {
                try {
                    // A failure to apply the requested orientation is ignored, and the activity
                    // keeps its current orientation.
                    requestedOrientation = intent.getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                } catch (ignored: Exception) {
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The back callback is removed before the presenter is released, so a late back event does
        // not reach a destroyed presenter.
        unregisterBackCallback()
        ad?.destroy()
        ad = null
    }

    override fun onPause() {
        super.onPause()
        ad?.pause()
    }

    override fun onResume() {
        super.onResume()
        ad?.resume()
    }

    override fun onStart() {
        super.onStart()
        ad?.start()
        scheduleAutoClose()
    }
}
