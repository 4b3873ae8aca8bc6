package app.presentation

import app.imagecache.DisplayUtils

internal class SeltaNexHeaderCoroutine(
    private val presenter: SeltaNexPresenter,
    private val pageCount: Int
): PresentationAction {
    override suspend operator fun invoke() {

        val p = presenter.seltaNexHeaderPresenter

        // The page count colour is parsed from the header model's string on every update.
        p.seltaNexHeaderView.setPageCount(
            pageCount, DisplayUtils.parseColor(p.headerUIModel.pageCountColor))
        p.seltaNexHeaderView.setTitleText(p.headerUIModel.title)

    }
}
