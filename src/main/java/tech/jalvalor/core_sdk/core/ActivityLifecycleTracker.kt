/*
 * Pauses and restarts auto-refresh on registered ad views as activities pause and resume.
 * ActivityAdViewRegistry keeps one ActivityAdView per key: each activity's hash code as a string,
 * plus a shared "crackle" key. In each entry, adViewMap flags the views that were paused here.
 * Pause sets every flag to true and calls pauseAutoRefresh; resume clears the flags and calls
 * startAutoRefresh. An activity's entry is created on its first resume and removed on destroy,
 * while stop hands work to ActivityStoppedAction on an IO coroutine.
 */
package tech.jalvalor.core_sdk.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.jalvalor.core_sdk.ads.CrackleAdView
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The key is the activity's hash code as a decimal string, the same key that resume, pause
        // and destroy use to find its entry.
        ActivityAdViewRegistry.sdkName.set(activity.hashCode().toString())
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            ActivityAdViewRegistry.sdkName.set(activity.hashCode().toString())
            // getOrPut creates the activity's entry on its first resume, so later pause and resume
            // calls find it.
            val state = ActivityAdViewRegistry.viewRegistries.getOrPut(activity.hashCode().toString()) { ActivityAdView() }

            // Views under the shared "crackle" key are paused on every pause, so those paused
            // restart on every resume, including an activity's first.
            for (entry in ActivityAdViewRegistry.viewRegistries["crackle"]?.adViewMap?.entries ?: LinkedHashSet()) {
                // Only views flagged true by an earlier pause are restarted, and each flag is
                // reset to false before the view is restarted.
                if (entry.value != true) continue
                val adView = entry.key
                ActivityAdViewRegistry.viewRegistries["crackle"]?.adViewMap?.set(adView, false)
                // A view is restarted only if it has at least one ad format.
                if (adView is CrackleAdView && adView.adFormats.isNotEmpty()) {
                    adView.startAutoRefresh()
                }
                if (adView is CrackleMediationAdView && adView.adFormats.isNotEmpty()) {
                    adView.startAutoRefresh()
                }
            }

            // The first resume only clears the flag; later ones restart auto-refresh.
            if (state.isFirstTime.compareAndSet(true, false)) {
                return
            }

            // Unlike the shared loop, this restarts every view in the activity's map whatever its
            // flag, and resets each flag to false.
            for (entry in state.adViewMap.entries) {
                ActivityAdViewRegistry.viewRegistries[activity.hashCode().toString()]?.adViewMap?.set(entry.key, false)
                val adView = entry.key
                if (adView is CrackleAdView && adView.adFormats.isNotEmpty()) {
                    adView.startAutoRefresh()
                }
                if (adView is CrackleMediationAdView && adView.adFormats.isNotEmpty()) {
                    adView.startAutoRefresh()
                }
            }
        } catch (e: Throwable) {
            // Any Throwable is reported under ACTIVITY_RESUMED_EXCEPTION and swallowed, so this
            // callback never throws back into the framework.
            ErrorLogger.reportError(e.stackTraceToString(), "ACTIVITY_RESUMED_EXCEPTION")
        }
    }

    override fun onActivityPaused(activity: Activity) {

        try {
            // Shared views are paused on any activity's pause, whichever activity showed them.
            for (entry in ActivityAdViewRegistry.viewRegistries["crackle"]?.adViewMap?.entries ?: LinkedHashSet()) {
                val adView = entry.key
                ActivityAdViewRegistry.viewRegistries["crackle"]?.adViewMap?.set(adView, true)
                if (adView is CrackleAdView) {
                    adView.pauseAutoRefresh()
                }
                if (adView is CrackleMediationAdView) {
                    adView.pauseAutoRefresh()
                }
            }

            // If there is no entry for this key, the loop gets an empty set and pauses nothing.
            for (entry in ActivityAdViewRegistry.viewRegistries[activity.hashCode().toString()]?.adViewMap?.entries ?: LinkedHashSet()) {
                val adView = entry.key
                ActivityAdViewRegistry.viewRegistries[activity.hashCode().toString()]?.adViewMap?.set(adView, true)
                if (adView is CrackleAdView) {
                    adView.pauseAutoRefresh()
                }
                if (adView is CrackleMediationAdView) {
                    adView.pauseAutoRefresh()
                }
            }
        } catch (e: Throwable) {
            ErrorLogger.reportError(e.stackTraceToString(), "ACTIVITY_PAUSED_EXCEPTION")
        }

    }

    override fun onActivityStopped(activity: Activity) {
        // The work runs on the IO dispatcher in the process-wide scope, not on the activity's own
        // lifecycle.
        ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.IO) {
            ActivityStoppedAction(activity).invoke()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // A later activity with the same hash code gets a fresh entry through getOrPut on its next
        // resume.
        ActivityAdViewRegistry.viewRegistries.remove(activity.hashCode().toString())
    }
}
