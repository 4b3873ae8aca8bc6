/*
 * Builds a log message naming a bid id whose ad start signal failed.
 */
package com.braviria.internal

internal class AdStartSignalFailed(private val bidId: String) : () -> String {

    override fun invoke(): String = "Couldn't create ad start signal for $bidId"
}
