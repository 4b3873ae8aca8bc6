/*
 * Adapts the interstitial base class to rewarded ads by supplying a rewarded ad unit
 * configuration, a format label and credential configs. The configs are read from
 * CredentialsHolder on each access. Setting either onClosed or onRewarded installs one combined
 * close handler in the base class. When the ad closes, that handler runs the stored close callback
 * first and the reward callback second. Reading onClosed therefore returns the combined handler
 * rather than the value that was set.
 */
package com.solrivia.mobile.rewardedads

import android.app.Activity
import com.solrivia.credentials.AdFormatConfig
import com.solrivia.credentials.AdNetworkConfig
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.interstitialads.BaseInterstitialAd
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration

class RewardedAd internal constructor(activity: Activity) : BaseInterstitialAd(activity) {
    override fun createAdUnitConfiguration(): AdUnitConfiguration =
        AdUnitConfiguration.createRewardedAdUnitConfiguration()

    override val adFormat: String = "reward"

    override val adFormatConfig: AdFormatConfig?
        get() =
        CredentialsHolder.credentialsResponse?.rewardAdFormatConfig

    override val adNetworkConfig: AdNetworkConfig?
        get() =
        CredentialsHolder.credentialsResponse?.rewardedConfig

    private var _onClosed: (() -> Unit)? = null

    // Close callback handed to the base class: runs the user's close callback, then the reward callback.
    private var _onClosedRewarded: () -> Unit = {
        _onClosed?.invoke()
        onRewarded?.invoke()
    }

    override var onClosed: (() -> Unit)?
        get() = super.onClosed
        set(value) {
            // The caller's callback is kept here, and the base class only receives the wrapper.
            _onClosed = value
            super.onClosed = _onClosedRewarded
        }

    var onRewarded: (() -> Unit)? = null
        set(value) {
            field = value
            // Reinstalling the wrapper lets the reward callback fire on close even if onClosed was
            // never set.
            super.onClosed = _onClosedRewarded
        }

    override val isRewarded: Boolean = true
}
