/*
 * Sets page visibility from shown, and when shown is true also reduces the header to a close
 * button.
 */
package app.presentation

import app.imagecache.DisplayUtils

internal class ShowCloseButtonAction(
    private val presenter: SeltaNexPresenter,
    private val shown: Boolean
): PresentationAction {

    override suspend operator fun invoke() {
        presenter.setPageVisible(shown)
        // When shown is false, only the page visibility changes and the header is left as it is.
        if (shown) {
            val headerPresenter = presenter.seltaNexHeaderPresenter
            headerPresenter.seltaNexHeaderView.apply {
                hideCountDown()
                hideFinishButton()
                hideNextButton()
                setTitleText("")
                hidePageCount()
                hideProgressSpinner()
                // The close button color is a string in the header UI model, converted by
                // DisplayUtils.parseColor before the button is shown.
                val closeButtonColor = DisplayUtils.parseColor(headerPresenter.headerUIModel.closeButtonColor)
                showCloseButton(closeButtonColor)
            }
        }
    }
}
