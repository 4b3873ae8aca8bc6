/*
 * Shows a toast for the given message resource id through the controller's overlay.
 */
package app.presentation

class ToastCoroutine(
    private val presenter: BaseViewController,
    private val messageResId: Int
) {
    suspend operator fun invoke() {

        presenter.overlay.showToast(messageResId)
    }
}
