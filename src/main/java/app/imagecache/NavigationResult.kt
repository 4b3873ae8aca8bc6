package app.imagecache

/** What the core decided about a navigation in an ad's web view (Allow, Cancel, Ignore: open outside the app). */
sealed class NavigationResult(val action: String) {
    object Allow : NavigationResult("NAVIGATION_ALLOWED")
    object Cancel : NavigationResult("NAVIGATION_BLOCKED")
    object Ignore : NavigationResult("OPEN_OUTSIDE_APPLICATION")
}

typealias NavigationAllowed = NavigationResult.Allow

typealias NavigationBlocked = NavigationResult.Cancel

typealias OpenOutsideApplication = NavigationResult.Ignore

/** The navigation goes to another url instead. */
class DownloadHandlingResult(val url: String) : NavigationResult("NAVIGATION_REDIRECTED")
