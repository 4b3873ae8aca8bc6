package app.rollback

/** How a core upgrade or rollback ended. */
sealed class UpgradeResult

/** The new core did not initialize, or no new core was fetched. */
object ControllerNotUpgraded : UpgradeResult()

/** The upgrade took longer than its timeout. */
object UpgradeTimeout : UpgradeResult()
