package tech.jalvalor.cracklertbsdk.viewability

/** Told once by [ViewabilityPoller] when its web view has been viewable long enough. */
interface ViewabilityListener {
    fun onViewabilityGenerated()
}
