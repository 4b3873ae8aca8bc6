package tech.jalvalor.core_sdk.core

/** The SDK's id for this install, kept in the stats record (AdStatsTracker.statsData). */
internal class UserIdentity(val userId: String) {
    companion object {
        val current: UserIdentity get() = UserIdentity(AdStatsTracker.statsData.identifier)
    }
}
