/*
 * Supplies the fixed log message for a failed video resume.
 */
package com.braviria.internal

internal class ResumeVideoErrorMessage(
) : () -> String {
    override fun invoke() = "Couldn't resume video"
}
