/*
 * Retries by reporting a dismissal with false through notifyAdDismissed.
 */
package app.presentation2

internal suspend fun DefaultPresentationController.retryController() {
    notifyAdDismissed(false)
}
