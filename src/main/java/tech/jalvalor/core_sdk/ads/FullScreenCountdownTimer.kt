package tech.jalvalor.core_sdk.ads

import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.TypedValue
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.R
import tech.jalvalor.core_sdk.core.ErrorLogger
import tech.jalvalor.core_sdk.core.TaskRunner

/**
 * Ticks every 1000 ms. remainingTimeMillis is updated before the view lookup, so it stays current
 * even when the label is missing.
 */
internal class FullScreenCountdownTimer(
    private val activity: CrackleFullScreenActivity,
    totalTimeInMillis: Long
) : CountDownTimer(totalTimeInMillis, 1000) {

    /**
     * Updates the countdown label each second so users can see the remaining wait time.
     */
    override fun onTick(millisUntilFinished: Long) {
        activity.remainingTimeMillis = millisUntilFinished
        // timerView is set late and may not be initialized yet
        val timerView = try {
            activity.timerView
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        timerView?.run {
            // Rounds up so the label never shows 0 while ticking: 4500 ms gives 4 + 1 = 5, and 999
            // ms gives 1.
            val seconds = (millisUntilFinished / 1000 + 1).toInt()
            text = activity.getString(R.string.countdown_seconds, seconds)
        } ?: ErrorLogger.reportError("onTick NOT INITIALIZED", "onTick_EXCEPTION")
    }

    /**
     * Switches the label into a close button (✕) once the countdown ends.
     */
    override fun onFinish() {
        // Set to 0 first, so it is recorded even if the label is unavailable.
        activity.remainingTimeMillis = 0
        // timerView is set late and may not be initialized yet
        val timerView = try {
            activity.timerView
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        timerView?.run {
            text = "✕"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            typeface = Typeface.DEFAULT_BOLD
            setOnClickListener {
                // Dismissed is sent before rewarded, both inside one main-thread task.
                TaskRunner.runOnMainThread {
                    if (!activity.isAdDismissedTriggered.getAndSet(true)) {
                        activity.adData?.crackleAdListener?.onAdDismissed()
                        activity.adData?.crackleNewAdListener?.onAdDismissed()
                    }
                    activity.adData?.crackleUserRewardListener?.onUserRewarded(CrackleReward())
                }
                activity.finish()
            }
        } ?: ErrorLogger.reportError("onFinish NOT INITIALIZED", "onFinish_EXCEPTION")
    }
}
