/*
 * Loads a fullscreen ad through the inherited loader, then shows it by wrapping the caller's
 * listener in a presenter, binding the ad, its monitor and the presenter into the per-format state
 * holder, and starting AdActivity with format and orientation extras. Because the holder is shared
 * per ad format, each bind replaces any earlier session of that format, and the launched activity
 * reads the session back from it. The holder is cleared again if the activity fails to start or
 * when this loader is destroyed.
 */
package com.opera.ads.internal.fullscreenad

import ads.AdError2
import ads.config.AdRequestInfo
import ads.model.HtmlAdTemplate
import ads.util.AssetResolver
import ads.util.MainThread2
import android.app.Activity
import android.content.Context
import android.content.Intent
import app.ads.load.AdLoadTask
import app.ads.load.CylalixAdLoader
import app.lifecycle.ForegroundManager
import com.opera.ads.OnUserRewardedListener
import com.opera.ads.internal.fullscreenad.ConfigurableFullscreenAd.ConfigParams
import presenter.DefaultAdPresenter
import presenter.UserRewardedPresenter

/** Loader for fullscreen ads using a custom WebView. */
internal class FullscreenAdLoader(context: Context, adRequestInfo: AdRequestInfo) :
  CylalixAdLoader(context, AdLoadTask.create(context, adRequestInfo)) {

  /** Shows the loaded ad right away in the foreground, else posts it to the main thread. */
  fun showWhenReady(context: Context, adData: ConfigParams?, listener: AdInteractionListener) {
    val showCallback =
      Runnable {
        val presenter =
          if (listener is OnUserRewardedListener) {
            // The same listener fills both roles, so rewarded listeners also get reward callbacks.
            UserRewardedPresenter(adShownListener = listener, userRewardedListener = listener)
          } else {
            DefaultAdPresenter(adShownListener = listener)
          }
        launchAdActivity(context, adData, presenter)
      }

    if (ForegroundManager.isForeground()) {
      showCallback.run()
    } else {
      MainThread2.postWithOptionalDelay(showCallback)
    }
  }

  private fun launchAdActivity(context: Context, adData: ConfigParams?, presenter: AdInteractionListener) {
    if (adController.adRequestInfo.adFormat.isRewarded && adData != null) {
      presenter is OnUserRewardedListener
    }
    // A null result from resolve skips this block and ends in the noSuitableAd error below.
    AssetResolver.resolve(loadedAd as HtmlAdTemplate, session)?.let { (adUnit, eventMonitor) ->
      if (!ForegroundManager.isForeground()) {
        presenter.onAdError(AdError2.appNotForeground())
        return
      }

      // Must run before startActivity, since the activity looks up this state by format.
      FullscreenAdStates.getStateFor(adUnit).bind(adUnit, adData, eventMonitor, presenter)

      val orientation = adUnit.renderConfig?.orientationIndex

      val intent =
        Intent().apply {
          action = Intent.ACTION_VIEW
          if (context !is Activity) {
            // Starting an activity from a non-Activity context needs a new task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          }
          putExtra("extra_ad_format", adUnit.sourceType.adFormat)
          putExtra("extra_orientation", orientation)
          setClass(context, AdActivity::class.java)
        }
      try {
        context.startActivity(intent)
      } catch (e: Exception) {
        // Drops the bound session so the holder does not keep a presenter for an activity that
        // never started.
        FullscreenAdStates.getStateFor(adUnit).clear()
        presenter.onAdError(AdError2.activityStartFailed(e.message))
        return
      }
      // The request is reported only after the activity start succeeded.
      eventMonitor.reportRequest()
      return
    }
    presenter.onAdError(AdError2.noSuitableAd())
  }

  override fun destroy() {
    val currentState = state
    state = (
      currentState.withAction {
        // The identity check leaves the holder alone when it is now bound to another ad of the
        // same format.
        loadedAd
          ?.let { FullscreenAdStates.getStateFor(it) }
          ?.takeIf { loadedAd === it.getTemplateAdUnit() }
          ?.clear()
        super.destroy()
        null
      }
    )
  }
}
