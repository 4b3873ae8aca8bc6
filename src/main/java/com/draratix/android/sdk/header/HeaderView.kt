/*
 * Sets what the web-traffic header shows: title, page count, countdown, buttons and spinner, most
 * with a paired show and hide call.
 */
package com.draratix.android.sdk.header

/** The header view of a web-traffic ad. */
interface HeaderView {
    fun setPresenter(presenter: HeaderPresenter)
    fun setBackgroundColor(color: Int)
    fun setMinHeight(height: Int)
    fun setTitleText(text: String)
    /**
     * Showing the count also makes it visible; hidePageCount undoes that.
     */
    fun setPageCount(pageCount: Int, color: Int)
    fun hidePageCount()
    fun setCountDown(text: String)
    fun hideCountDown()
    fun showNextButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int)
    fun hideNextButton()
    fun showFinishButton(text: String, color: Int, chevronColor: Int, minHeight: Int, minWidth: Int)
    fun hideFinishButton()
    fun showCloseButton(color: Int)
    fun hideCloseButton()
    fun hideProgressSpinner()
    fun showProgressSpinner()
    fun showProgressSpinner(color: Int)
    /**
     * Reuses setPageCount, so an implementer that overrides setPageCount changes both.
     */
    fun setPageCountState(pageNumber: Int, color: Int) = setPageCount(pageNumber, color)
}
