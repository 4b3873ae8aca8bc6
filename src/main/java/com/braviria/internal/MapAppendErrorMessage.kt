/*
 * Builds, when invoked, the message logged when a map can't be appended as Map<String, Any>.
 */
package com.braviria.internal

internal class MapAppendErrorMessage(private val value: Map<*, *>) : () -> String {

    override fun invoke(): String = "Couldn't append $value as Map<String, Any>"

}
