/*
 * Creates an OrientationDetector on the fragment's context that calls the fragment's
 * scheduleReload.
 */
package com.braviria.internal

internal class OrientationViewFactory(
    private val fragment: AdWebFragment,
) : () -> OrientationDetector {

    override fun invoke() = OrientationDetector(fragment.requireContext(), fragment::scheduleReload)
}
