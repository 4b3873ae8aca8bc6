/*
 * Finds the root FrameLayout in the fragment's view. This throws if the fragment has no view yet
 * or the layout is missing.
 */
package com.braviria.internal

import android.widget.FrameLayout

import com.braviria.R

internal class RootLayoutFinder(private val fragment: AdWebFragment) : Function0<FrameLayout> {

    override fun invoke(): FrameLayout = fragment.requireView().findViewById<FrameLayout>(R.id.root)!!
}
