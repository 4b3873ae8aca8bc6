/*
 * Drives the footer view from a parsed FooterUIModel. The constructor registers itself with the
 * view and applies visibility, minimum height, forward navigation, text and color at once. It then
 * loads each icon bitmap in its own coroutine. Taps from the view are handed to the optional
 * navigation and URL presenters, and outside navigation toggles are applied to the view. View
 * calls run on Dispatchers.Main, and only the image load itself moves to Dispatchers.IO.
 */
package app.footer

import app.imagecache.DisplayUtils
import app.imagecache.ImageCache
import app.imagecache.ImageSuccess
import android.graphics.Bitmap
import com.draratix.android.sdk.footer.FooterContract
import com.draratix.android.sdk.footer.FooterFragment
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class FooterPresenter(
    private val urlPresenter: FooterContract.URLPresenter?,
    private val navigationPresenter: FooterContract.NavigationPresenter?,
    footerUIModel: FooterUIModel,
    footerView: FooterFragment,
    showForwardNavigation: Boolean,
    private val imageCacheManager: ImageCache
) : FooterContract.Presenter, CoroutineScope {

    /**
     * Parent job of every icon-loading coroutine launched from init; combined with
     * Dispatchers.Main, it forms this scope's context.
     */
    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private val footerView: FooterContract.View = footerView
    val view: FooterContract.View get() = footerView

    init {
        footerView.setPresenter(this)

        // && binds tighter than ||, so the footer shows when the text is used and not blank, or
        // whenever icon1 exists. For example, ignoreText true with icon1 set still shows it, while
        // icon2 alone does not.
        footerView.setVisible(!footerUIModel.ignoreText && footerUIModel.text?.trim()?.isNotEmpty() == true || footerUIModel.icon1 != null)
        footerView.setMinimumHeight(footerUIModel.minHeight)
        footerView.enableNavigation(showForwardNavigation)

        footerUIModel.text?.let {
            // Text made only of spaces is never passed to the view.
            if (footerUIModel.text?.trim()?.isNotEmpty()!!) {
                footerView.setText(it)
            }
        }
        footerUIModel.backgroundColor?.let { footerView.setBackgroundColor(DisplayUtils.parseColor(it)) }
        footerUIModel.icon1?.let {
            // A zero or negative width or height skips the load entirely, so that icon is never
            // set on the view.
            if (it.width > 0 && it.height > 0) {
                launch {
                    val icon1 = withContext(Dispatchers.IO) {
                        imageCacheManager.loadImage(it.portraitUrl)
                    }
                    // The view may have become invalid while the load ran on IO, so the result is
                    // dropped instead of applied.
                    if (this@FooterPresenter.footerView.isContextInvalid()) return@launch
                    if (icon1 is ImageSuccess) {
                        this@FooterPresenter.footerView.setIcon1(icon1.value as Bitmap, it.width, it.height)
                    } else {
                        DraraTixLog.e("Unable to load footer icon1.")
                    }
                }
            }
        }
        footerUIModel.icon2?.let {
            if (it.width > 0 && it.height > 0) {
                launch {
                    val icon2 = withContext(Dispatchers.IO) {
                        imageCacheManager.loadImage(it.portraitUrl)
                    }
                    if (!this@FooterPresenter.footerView.isContextInvalid()) {
                        if (icon2 is ImageSuccess) {
                            this@FooterPresenter.footerView.setIcon2(icon2.value as Bitmap, it.width, it.height)
                        } else {
                            DraraTixLog.e("Unable to load footer icon2.")
                        }
                    }
                }
            }
        }
    }

    override fun didTapBack() {
        navigationPresenter?.didTapBack()
    }

    override fun didTapForward() {
        navigationPresenter?.didTapForward()
    }

    override fun didTapIcon(icon: Int) {
        navigationPresenter?.didTapIcon(icon)
    }

    override fun didTapURL(url: String) {
        urlPresenter?.didTapURL(url)
    }

    /**
     * Enabling also makes the footer visible, but disabling leaves its visibility as it was.
     */
    override fun enableBackwardNavigation(enable: Boolean) {
        if (enable) {
            footerView.setVisible(enable)
        }
        footerView.enableBackNavigation(enable)
    }

    override fun enableForwardNavigation(enable: Boolean) {
        if (enable) {
            footerView.setVisible(enable)
        }
        footerView.enableForwardNavigation(enable)
    }

    override fun setVisible(visible: Boolean) {
        footerView.setVisible(visible)
    }
}
