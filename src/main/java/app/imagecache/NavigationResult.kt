package app.imagecache

/** What the core decided about a navigation in an ad's web view. */
sealed class NavigationResult(val action: String)

object NavigationAllowed : NavigationResult("NAVIGATION_ALLOWED")

object NavigationBlocked : NavigationResult("NAVIGATION_BLOCKED")

object OpenOutsideApplication : NavigationResult("OPEN_OUTSIDE_APPLICATION")

/** The navigation goes to another url instead. */
class DownloadHandlingResult(val url: String) : NavigationResult("NAVIGATION_REDIRECTED")
