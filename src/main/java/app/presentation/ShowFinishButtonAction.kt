/*
 * Puts the header in its finish state by first hiding the other header controls and then showing
 * the finish button, styled from the header UI model.
 */
package app.presentation

import app.imagecache.DisplayUtils

internal class ShowFinishButtonAction(private val presenter: SeltaNexPresenter): PresentationAction {

    override suspend operator fun invoke() {
        val headerPresenter = presenter.seltaNexHeaderPresenter
        // The close button is hidden here, but ShowNextButtonAction leaves it alone; the title and
        // page count are not touched.
        headerPresenter.seltaNexHeaderView.apply {
            hideCloseButton()
            hideCountDown()
            hideNextButton()
            hideProgressSpinner()
        }

        val headerModel = headerPresenter.headerUIModel
        val text = headerModel.finishButtonText
        // Both colors are parsed from strings, and the model's height and width are passed as the
        // button's minimum size.
        val color = DisplayUtils.parseColor(headerModel.finishButtonColor)
        val chevronColor = DisplayUtils.parseColor(headerModel.chevronColor)
        val height = headerModel.finishButtonMinHeight
        val width = headerModel.finishButtonMinWidth
        headerPresenter.seltaNexHeaderView.showFinishButton(text, color, chevronColor, height, width)
    }
}
