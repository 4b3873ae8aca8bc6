/*
 * Puts the header in its next state by hiding the countdown, finish button and spinner, then
 * showing the next button styled from the header UI model.
 */
package app.presentation

import app.imagecache.DisplayUtils

internal class ShowNextButtonAction(private val presenter: SeltaNexPresenter): PresentationAction {

    override suspend operator fun invoke() {
        // The close button, title and page count are left as they are.
        presenter.seltaNexHeaderPresenter.seltaNexHeaderView.apply {
            hideCountDown()
            hideFinishButton()
            hideProgressSpinner()
        }

        val headerModel = presenter.seltaNexHeaderPresenter.headerUIModel
        val text = headerModel.nextButtonText
        val color = DisplayUtils.parseColor(headerModel.nextButtonColor)
        val chevronColor = DisplayUtils.parseColor(headerModel.chevronColor)
        // The model's height and width are the next button's minimum size, and both colors are
        // parsed from strings.
        val height = headerModel.nextButtonMinHeight
        val width = headerModel.nextButtonMinWidth
        presenter.seltaNexHeaderPresenter.seltaNexHeaderView.showNextButton(text, color, chevronColor, height, width)
    }
}
