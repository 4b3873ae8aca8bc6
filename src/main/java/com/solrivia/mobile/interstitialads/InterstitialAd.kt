/*
 * Fits the base interstitial ad to the non-rewarded format, taking its format and network settings
 * from the shared credentials response.
 */
package com.solrivia.mobile.interstitialads

import android.app.Activity
import com.solrivia.credentials.AdFormatConfig
import com.solrivia.credentials.AdNetworkConfig
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.legacy.configuration.AdUnitConfiguration

/**
 * A full-screen ad without a reward.
 */
class InterstitialAd(activity: Activity) : BaseInterstitialAd(activity) {
    override fun createAdUnitConfiguration(): AdUnitConfiguration =
        AdUnitConfiguration.createInterstitialAdUnitConfiguration()

    override val adFormat: String = "interstitial"

    /**
     * Read again on each access, so it stays null until a credentials response exists and follows
     * any later replacement.
     */
    override val adFormatConfig: AdFormatConfig?
        get() = CredentialsHolder.credentialsResponse?.interstitialAdFormatConfig

    override val adNetworkConfig: AdNetworkConfig?
        get() = CredentialsHolder.credentialsResponse?.interstitialConfig

    /**
     * Marks this format as giving no reward.
     */
    override val isRewarded: Boolean = false
}
