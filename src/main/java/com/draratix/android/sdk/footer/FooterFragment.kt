/*
 * Builds the footer bar in code rather than from a layout, relays each tap to the presenter, and
 * lets the presenter set text, icons, colors and button states through the View methods.
 * setPresenter must run before any tap, because every click listener reads the lateinit presenter.
 * The View setters also need onCreateView to have run, since they write to lateinit views it
 * creates.
 */
package com.draratix.android.sdk.footer

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.imagecache.DisplayUtils
import app.imagecache.UrlLinkMovementMethod
import com.draratix.android.sdk.utility.LinkClickListener

/** The footer bar of a web-traffic ad: back and forward buttons, a text with links, two icons. */
class FooterFragment : Fragment(), FooterContract.View, LinkClickListener {
    /**
     * Has no null check: a tap or link click before setPresenter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: FooterContract.Presenter
    private lateinit var bar: LinearLayout
    private lateinit var backButton: Button
    private lateinit var forwardButton: Button
    private lateinit var textView: TextView
    private lateinit var icon1: ImageView
    private lateinit var icon2: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // The bar starts GONE, so nothing shows until the presenter calls setVisible(true).
        bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; visibility = View.GONE }
        // Both buttons start disabled; enableBackNavigation and enableForwardNavigation turn them
        // on as the page history allows.
        backButton = Button(context).apply { text = "<"; isEnabled = false; setOnClickListener { presenter.didTapBack() } }
        forwardButton = Button(context).apply { text = ">"; isEnabled = false; setOnClickListener { presenter.didTapForward() } }
        // Link taps in the text come back through onLinkedClicked, because this fragment is the
        // LinkClickListener.
        textView = TextView(context).apply { movementMethod = UrlLinkMovementMethod(this@FooterFragment) }
        // Icons stay hidden until showIcon gives them a bitmap; the tap sends index 0 here and 1
        // for the second icon.
        icon1 = ImageView(context).apply { visibility = View.GONE; setOnClickListener { presenter.didTapIcon(0) } }
        icon2 = ImageView(context).apply { visibility = View.GONE; setOnClickListener { presenter.didTapIcon(1) } }
        bar.addView(backButton)
        bar.addView(forwardButton)
        // Zero width with weight 1 lets the text take whatever space the buttons and icons leave.
        bar.addView(textView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(icon1)
        bar.addView(icon2)
        return bar
    }

    override fun onLinkedClicked(url: String) = presenter.didTapURL(url)

    override fun setPresenter(presenter: FooterContract.Presenter) {
        this.presenter = presenter
    }

    override fun setVisible(visible: Boolean) {
        bar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setMinimumHeight(height: Int) {
        // height is in dp; DisplayUtils.dpToPx converts it to pixels for this fragment's context.
        bar.minimumHeight = DisplayUtils.dpToPx(height, context)
    }

    /**
     * Shows or hides both buttons together, while the enable methods below only change whether
     * each one reacts to taps.
     */
    override fun enableNavigation(enable: Boolean) {
        val visibility = if (enable) View.VISIBLE else View.GONE
        backButton.visibility = visibility
        forwardButton.visibility = visibility
    }

    override fun enableBackNavigation(enable: Boolean) {
        backButton.isEnabled = enable
    }

    override fun enableForwardNavigation(enable: Boolean) {
        forwardButton.isEnabled = enable
    }

    override fun setText(text: String) {
        // The text is parsed as HTML, so links in it become spans that the movement method can
        // catch.
        textView.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun setBackgroundColor(color: Int) = bar.setBackgroundColor(color)

    override fun setIcon1(bitmap: Bitmap, width: Int, height: Int) = showIcon(icon1, bitmap, width, height)

    override fun setIcon2(bitmap: Bitmap, width: Int, height: Int) = showIcon(icon2, bitmap, width, height)

    /**
     * True when detached, when there is no Activity (isFinishing is then null, and null != false),
     * or while the Activity is finishing.
     */
    override fun isContextInvalid(): Boolean = context == null || activity?.isFinishing != false

    private fun showIcon(view: ImageView, bitmap: Bitmap, width: Int, height: Int) {
        view.setImageBitmap(bitmap)
        // New layout params size the icon in pixels converted from the dp width and height.
        view.layoutParams = LinearLayout.LayoutParams(DisplayUtils.dpToPx(width, context), DisplayUtils.dpToPx(height, context))
        view.visibility = View.VISIBLE
    }
}
