package com.braviria.internal

import androidx.lifecycle.Observer

/** The ad opened a URL outside the app (AdViewModel.openUri): reported to the caller as a click. */
internal class OpenStateCallback(private val fragment: AdWebFragment) : Observer<Unit> {
    override fun onChanged(value: Unit) = fragment.sendDisplayed() // code 1, the click (see AdEventListener)
}
