/*
 * Builds a log message naming a class that couldn't be found, produced only when invoked.
 */
package com.braviria.internal

internal class ClassNotFoundError(
    private val className: String,
) : () -> String {
    override fun invoke(): String {
        return "Class $className not found!"
    }
}
