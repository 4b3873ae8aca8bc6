package tech.jalvalor.cracklertbsdk

/** Passes the static full-screen ad's viewability on to the listener of [ShowFullScreenStatic]. */
internal class StaticAdViewabilityListener : tech.jalvalor.cracklertbsdk.viewability.ViewabilityListener {
    override fun onViewabilityGenerated() {
        ShowFullScreenStatic.errorListener?.onAdViewabilityGenerated()
    }
}
