/*
 * Shows a full-screen ad whose data is passed through the static map below, keyed by the intent's
 * "AD_ID" extra. onCreate removes that entry and either puts the ad view in a frame with a
 * circular countdown badge, or hands the activity to the data's show callback. The remaining
 * countdown time is kept in a field so that onPause can stop the timer and onResume can restart
 * it. An atomic flag makes sure only one dismissed or failed-to-show notice reaches the listeners.
 * onDestroy releases the ad resource and clears the data's references.
 */
package tech.jalvalor.core_sdk.ads

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.core.AdCacheManager
import tech.jalvalor.core_sdk.core.AdErrors
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.FullScreenAdData
import tech.jalvalor.core_sdk.core.TaskRunner
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

@Keep
class CrackleFullScreenActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the map and nulled in onDestroy; while it is null, every listener
     * call here is skipped.
     */
    internal var adData: FullScreenAdData? = null
    internal lateinit var timerView: TextView
    private var countDownTimer: CountDownTimer? = null
    /**
     * getAndSet(true) lets only the first caller notify, so error paths and onDestroy never report
     * the ad twice.
     */
    internal val isAdDismissedTriggered = AtomicBoolean(false)
    /**
     * Only the ad-view branch sets this, so in the callback path it stays 0 and onResume starts no
     * timer.
     */
    internal var remainingTimeMillis: Long = 0L
    private lateinit var callback: OnBackPressedCallback

    private fun startTimer() {
        try {
            countDownTimer?.cancel()
            // The old timer is cancelled first so that a resume never leaves two timers counting
            // at once.
            countDownTimer = FullScreenCountdownTimer(this, remainingTimeMillis).start()
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "FULL_SCREEN_START_TIMER_EXCEPTION")
            TaskRunner.runOnMainThread {
                // The reward call sits outside the guard, so it runs even if dismissal was already
                // reported.
                if (!isAdDismissedTriggered.getAndSet(true)) {
                    adData?.crackleAdListener?.onAdDismissed()
                    adData?.crackleNewAdListener?.onAdDismissed()
                }
                adData?.crackleUserRewardListener?.onUserRewarded(CrackleReward())
            }
            finish()
        }
    }

    /**
     * Left empty, so this legacy path does nothing and back handling rests with the callback
     * registered in onCreate.
     */
    override fun onBackPressed() {
        // No call to super.onBackPressed()
    }

    @SuppressLint
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val callback = BackPressCallback()
            this.callback = callback
            // Registered with this activity as lifecycle owner, so the dispatcher drops the
            // callback once the activity is destroyed.
            onBackPressedDispatcher.addCallback(this, callback)

            val adId = intent.getStringExtra("AD_ID")
            // remove, not get, means each entry is used once; a second launch with the same ID, or
            // a missing ID, gives null and finishes.
            adData = adId?.let { fullScreenAdDataMap.remove(it) }

            if (adData == null) {
                // The report lists the keys still in the map joined by "-", e.g.
                // "?adId=a1&adData=b2-c3".
                ErrorLogger.reportError(
                    "?adId=$adId&adData=${fullScreenAdDataMap.keys.joinToString("-")}",
                    "FSN_AD_DATA_NULL_EXCEPTION"
                )
                finish(); return
            }

            val container = FrameLayout(this)
            val webView = adData?.viewGroup
            val adCallback = adData?.adShowCallback

            // One of the two is needed to show anything; with neither, the listeners get
            // failed-to-show once.
            if (webView == null && adCallback == null) {
                ErrorLogger.reportError(
                    "?sspName=${adData?.sspName}&adTime=${adData?.durationInSec}",
                    "FSN_AD_VIEW_NULL_EXCEPTION"
                )
                TaskRunner.runOnMainThread {
                    if (!isAdDismissedTriggered.getAndSet(true)) {
                        adData?.crackleAdListener?.onAdFailedToShow(AdErrors.internalError)
                        adData?.crackleNewAdListener?.onAdFailedToShow(AdErrors.internalError)
                    }
                }
                finish(); return
            }

            if (webView != null) {
                // A null duration defaults to 5 s; for example 15 s gives 15000 ms.
                val duration = adData?.durationInSec ?: 5
                remainingTimeMillis = duration * 1000L

                (webView.parent as? ViewGroup)?.removeView(webView)
                container.addView(webView)

                // Offset the ad view by the configured top margin
                val webViewParams = webView.layoutParams as? ViewGroup.MarginLayoutParams
                // The config value is in dp; e.g. ap 50 at density 2.0 gives a 100 px top margin,
                // and a conversion error falls back to 0.
                webViewParams?.let { params ->
                    val apRaw = AdCacheManager.config.ap.toFloat()
                    val apInPixels = try {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            apRaw,
                            applicationContext.resources.displayMetrics
                        ).toInt()
                    } catch (th: Throwable) {
                        0
                    }
                    params.topMargin = apInPixels
                }
                webView.layoutParams = webViewParams

                timerView = TextView(this).apply {
                    // The badge is a size-by-size square drawn as an oval; e.g. aq 32 at density
                    // 3.0 gives a 96 px circle.
                    val size = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdCacheManager.config.aq.toFloat(), resources.displayMetrics)).toInt()
                    val margin = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)).toInt()
                    val topMargin = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdCacheManager.config.am.toFloat(), resources.displayMetrics)).toInt()

                    // al equal to 0 pins the badge top-start; any other value pins it top-end.
                    val timerGravity = if (AdCacheManager.config.al == 0) Gravity.TOP or Gravity.START else Gravity.TOP or Gravity.END

                    layoutParams = FrameLayout.LayoutParams(size, size, timerGravity).apply {
                        marginStart = margin
                        this.topMargin = topMargin
                        marginEnd = margin
                    }

                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.WHITE)
                    }

                    gravity = Gravity.CENTER
                    setTextColor(Color.BLACK)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                    // The elevation lifts the badge above the ad view, which is added to the same
                    // frame first.
                    elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics)
                    setShadowLayer(6f, 0f, 4f, Color.WHITE)
                }
                container.addView(timerView)

                // Displayed and impression are reported before the timer starts and the content is
                // set.
                adData?.crackleAdListener?.onAdDisplayed()
                adData?.crackleNewAdListener?.onAdDisplayed()
                adData?.crackleNewAdListener?.onAdImpression()
                startTimer()
                setContentView(container)
            } else if (adCallback != null) {
                setContentView(container)
                // The frame stays empty here; the callback gets the activity to show its ad
                // itself, with no countdown.
                adCallback(this)
            }
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "FULL_SCREEN_ON_CREATE_EXCEPTION")
            // adData may still be null if the failure came early, in which case no listener is
            // called.
            TaskRunner.runOnMainThread {
                if (!isAdDismissedTriggered.getAndSet(true)) {
                    adData?.crackleAdListener?.onAdFailedToShow(AdErrors.internalError)
                    adData?.crackleNewAdListener?.onAdFailedToShow(AdErrors.internalError)
                }
            }
            finish()
        }
    }

    override fun onDestroy() {
        try {
            // Under the guard, a dismissal or failure already reported is not repeated.
            TaskRunner.runOnMainThread {
                if (!isAdDismissedTriggered.getAndSet(true)) {
                    adData?.crackleAdListener?.onAdDismissed()
                    adData?.crackleNewAdListener?.onAdDismissed()
                }
            }
            countDownTimer?.cancel()

            val cleanup = adData?.adCleanup
            // The cleanup object's type chooses the release: a native ad goes back to the SSP
            // found by sspName, a WebView is torn down, and other types are left alone.
            when (cleanup) {
                is CrackleNativeAd -> {
                    val ssp = adData?.sspName?.let { AdCacheManager.sspMap[it] }
                    ssp?.destroyNativeAd(cleanup)
                }

                is WebView -> {
                    try {
                        cleanup.apply {
                            stopLoading()
                            // Loading a blank page before destroy stops the current page's content
                            // from running on.
                            loadUrl("about:blank")
                            clearHistory()
                            removeAllViews()
                            destroy()
                        }
                    } catch (th: Throwable) { /* Ignore */ }
                }
            }
        } catch (th: Throwable) {
            ErrorLogger.reportError(th.stackTraceToString(), "FULL_SCREEN_ON_DESTROY_EXCEPTION")
        }

        // Clearing these fields stops the shared data object from keeping views, callbacks and
        // listeners alive after the activity is gone.
        adData?.apply {
            viewGroup = null
            adShowCallback = null
            durationInSec = null
            adCleanup = null
            crackleAdListener = null
            crackleNewAdListener = null
            crackleUserRewardListener = null
        }
        adData = null
        countDownTimer = null

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Only cancelled here; onResume restarts the countdown from remainingTimeMillis.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when no time is left or the callback path ran.
        if (remainingTimeMillis > 0) startTimer()
    }

    companion object {
        @JvmField
        val fullScreenAdDataMap =
            ConcurrentHashMap<String, FullScreenAdData>()
    }
}
