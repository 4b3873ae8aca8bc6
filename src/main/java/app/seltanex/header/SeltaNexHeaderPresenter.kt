/*
 * Binds a header view to its SeltaNexHeader model and forwards next, finish and close taps to the
 * LifecycleHandler. All view setup happens in the constructor. It registers itself as the view's
 * presenter, then applies the colours and the minimum height.
 */
package app.seltanex.header

import com.draratix.android.sdk.header.SeltaNexHeaderFragment
import com.draratix.android.sdk.header.LifecycleHandler
import com.draratix.android.sdk.header.HeaderPresenter
import com.draratix.android.sdk.header.HeaderView

import app.imagecache.parseColor

internal class SeltaNexHeaderPresenter(
	val headerUIModel: SeltaNexHeader,
	seltaNexHeaderView: SeltaNexHeaderFragment,
	navigateOnly: Boolean,
	private val navigationPresenter: LifecycleHandler
) : HeaderPresenter {

	/**
	 * The fragment is stored as its HeaderView type, so later code reaches it only through that
	 * interface.
	 */
	val seltaNexHeaderView: HeaderView = seltaNexHeaderView

	override fun didTapNext() = navigationPresenter.didTapNext()
	override fun didTapFinish() = navigationPresenter.didTapFinish()
	override fun didTapClose() = navigationPresenter.didTapClose()

	/** The view and its model under the names the presenter's tasks use. */
	val view: HeaderView get() = seltaNexHeaderView
	val config: SeltaNexHeader get() = headerUIModel

	init {
		// This registration runs before any styling call, so the view already points back to this
		// presenter.
		seltaNexHeaderView.setPresenter(this)
		// The close button is shown only in navigate-only mode, tinted with closeButtonColor.
		if (navigateOnly) {
			seltaNexHeaderView.showCloseButton(
				headerUIModel.closeButtonColor.parseColor()
			)
		}
		seltaNexHeaderView.setBackgroundColor(
			headerUIModel.bgColor.parseColor()
		)
		seltaNexHeaderView.setMinHeight(headerUIModel.minimumHeaderHeight)
	}
}
