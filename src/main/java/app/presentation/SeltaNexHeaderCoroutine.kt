/*
 * Fills the page header: it shows the given page count, coloured by parsing the header model's
 * pageCountColor string, then sets the title from the same model.
 */
package app.presentation

import app.imagecache.DisplayUtils

internal class SeltaNexHeaderCoroutine(
    private val presenter: SeltaNexPresenter,
    private val pageCount: Int
): PresentationAction {
    override suspend operator fun invoke() {

        val headerPresenter = presenter.seltaNexHeaderPresenter

        headerPresenter.seltaNexHeaderView.setPageCount(
            pageCount, DisplayUtils.parseColor(headerPresenter.headerUIModel.pageCountColor))
        headerPresenter.seltaNexHeaderView.setTitleText(headerPresenter.headerUIModel.title)

    }
}
