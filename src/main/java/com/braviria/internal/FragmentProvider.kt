/*
 * Lets a fixed Fragment be passed wherever a no-argument supplier lambda is expected.
 */
package com.braviria.internal

import androidx.fragment.app.Fragment

/**
 * Supplies the given [Fragment].
 */
internal class FragmentProvider(
    private val fragment: Fragment
) : () -> Any? {
    override fun invoke(): Any {
        return fragment
    }
}
