/*
 * Builds the header bar in code and implements HeaderView by changing the text and visibility of
 * each child. Taps go to the presenter through HeaderPresenter. Apart from the title and the
 * spinner, every child starts hidden, so the presenter must show each one it needs. The setters
 * write to lateinit views and need onCreateView to have run, while the presenter may be set at any
 * time.
 */
package com.draratix.android.sdk.header

import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.imagecache.DisplayUtils

/** The header bar of a web-traffic ad: title, page count, countdown, next, finish and close. */
class SeltaNexHeaderFragment : Fragment(), HeaderView {
    /**
     * Nullable, so taps that come before setPresenter are dropped instead of throwing.
     */
    private var presenter: HeaderPresenter? = null
    private lateinit var bar: LinearLayout
    private lateinit var title: TextView
    private lateinit var pageCount: TextView
    private lateinit var countDown: TextView
    private lateinit var nextButton: Button
    private lateinit var finishButton: Button
    private lateinit var closeButton: Button
    private lateinit var spinner: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Unlike the footer bar, this bar starts visible.
        bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        closeButton = Button(context).apply { text = "X"; visibility = View.GONE; setOnClickListener { presenter?.didTapClose() } }
        title = TextView(context)
        pageCount = TextView(context).apply { visibility = View.GONE }
        countDown = TextView(context).apply { visibility = View.GONE }
        // The spinner starts visible, so it spins until hideProgressSpinner is called.
        spinner = ProgressBar(context)
        nextButton = Button(context).apply { visibility = View.GONE; setOnClickListener { presenter?.didTapNext() } }
        finishButton = Button(context).apply { visibility = View.GONE; setOnClickListener { presenter?.didTapFinish() } }
        bar.addView(closeButton)
        // Zero width with weight 1 makes the title fill the space between the close button and the
        // controls after it.
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        // Added in this order after the title, so they line up at the right end of the bar.
        listOf(pageCount, countDown, spinner, nextButton, finishButton).forEach { bar.addView(it) }
        return bar
    }

    override fun setPresenter(presenter: HeaderPresenter) {
        this.presenter = presenter
    }

    override fun setBackgroundColor(color: Int) = bar.setBackgroundColor(color)

    /**
     * height is in dp and is converted by DisplayUtils.dpToPx before it becomes minimumHeight.
     */
    override fun setMinHeight(height: Int) {
        bar.minimumHeight = DisplayUtils.dpToPx(height, context)
    }

    override fun setTitleText(text: String) {
        title.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun setPageCount(pageCount: Int, color: Int) {
        // The count is shown as a bare number, and color applies to its text.
        this.pageCount.text = pageCount.toString()
        this.pageCount.setTextColor(color)
        this.pageCount.visibility = View.VISIBLE
    }

    override fun hidePageCount() {
        pageCount.visibility = View.GONE
    }

    override fun setCountDown(text: String) {
        // The text is parsed as HTML, and each call also makes the countdown visible.
        countDown.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        countDown.visibility = View.VISIBLE
    }

    override fun hideCountDown() {
        countDown.visibility = View.GONE
    }

    override fun showNextButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int) =
        showButton(nextButton, text, color, chevronColor, minHeight, minWidth)

    override fun hideNextButton() {
        nextButton.visibility = View.GONE
    }

    override fun showFinishButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int) =
        showButton(finishButton, text, color, chevronColor, minHeight, minWidth)

    override fun hideFinishButton() {
        finishButton.visibility = View.GONE
    }

    override fun showCloseButton(color: Int) {
        closeButton.setTextColor(color)
        closeButton.visibility = View.VISIBLE
    }

    override fun hideCloseButton() {
        closeButton.visibility = View.GONE
    }

    override fun hideProgressSpinner() {
        spinner.visibility = View.GONE
    }

    override fun showProgressSpinner() {
        spinner.visibility = View.VISIBLE
    }

    override fun showProgressSpinner(color: Int) {
        // Tints the indeterminate drawable before showing it; the plain overload leaves the
        // current tint as it is.
        spinner.indeterminateTintList = android.content.res.ColorStateList.valueOf(color)
        showProgressSpinner()
    }

    /**
     * Shared by next and finish: color fills the background, chevronColor colors the text, and
     * both minimum sizes are converted from dp to pixels.
     */
    private fun showButton(button: Button, text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int) {
        button.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        button.setBackgroundColor(color)
        button.setTextColor(chevronColor)
        button.minHeight = DisplayUtils.dpToPx(minHeight, context)
        button.minWidth = DisplayUtils.dpToPx(minWidth, context)
        button.visibility = View.VISIBLE
    }
}
