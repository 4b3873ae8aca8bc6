/*
 * Passes each callback to whatever listener the owning launcher holds when the callback fires. A
 * listener set or replaced after show() therefore still receives later events.
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener

/**
 * Forwards each full-screen ad callback to the listener of its [FullScreenAdLauncher].
 */
internal class ForwardingAdListener(
    private val owner: FullScreenAdLauncher,
) : AdCallbackListener {
    /**
     * If the owner's listener is null, the event is dropped.
     */
    override fun onAdLoaded() {
        owner.listener?.onAdLoaded()
    }

    /**
     * The code and message are passed on unchanged.
     */
    override fun onAdFailedToDisplay(code: Int, errMsg: String) {
        owner.listener?.onAdFailedToDisplay(code, errMsg)
    }

    override fun onAdDismissed() {
        owner.listener?.onAdDismissed()
    }

    override fun onAdClicked() {
        owner.listener?.onAdClicked()
    }

    override fun onAdDisplayed() {
        owner.listener?.onAdDisplayed()
    }

    override fun onAdViewabilityGenerated() {
        owner.listener?.onAdViewabilityGenerated()
    }
}
