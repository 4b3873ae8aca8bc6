/*
 * Splits the footer into a passive View that draws whatever state it is given and a Presenter that
 * receives the user's taps and pushes navigation state back to the view. URLPresenter and
 * NavigationPresenter carry link taps and button taps as separate, narrower roles.
 */
package com.draratix.android.sdk.footer

import android.graphics.Bitmap

/** The footer of a web-traffic ad: its view, its presenter, and who handles its taps. */
interface FooterContract {
    /**
     * FooterFragment implements this, and its setters touch views built in onCreateView, so they
     * need the view created first.
     */
    interface View {
        fun setPresenter(presenter: Presenter)
        fun setVisible(visible: Boolean)
        fun setMinimumHeight(height: Int)
        fun enableNavigation(enable: Boolean)
        fun enableBackNavigation(enable: Boolean)
        fun enableForwardNavigation(enable: Boolean)
        fun setText(text: String)
        fun setBackgroundColor(color: Int)
        fun setIcon1(bitmap: Bitmap, width: Int, height: Int)
        fun setIcon2(bitmap: Bitmap, width: Int, height: Int)
        fun isContextInvalid(): Boolean
    }

    interface Presenter {
        fun didTapBack()
        fun didTapForward()
        /**
         * icon is a zero-based index: FooterFragment sends 0 for the first icon and 1 for the
         * second.
         */
        fun didTapIcon(icon: Int)
        fun didTapURL(url: String)
        fun enableBackwardNavigation(enable: Boolean)
        fun enableForwardNavigation(enable: Boolean)
        fun setVisible(visible: Boolean)
    }

    interface URLPresenter {
        fun didTapURL(url: String)
    }

    interface NavigationPresenter {
        fun didTapBack()
        fun didTapForward()
        fun didTapIcon(index: Int)
    }
}
