/*
 * Builds a log message naming the bid id and whether the created signal is rewarded.
 */
package com.braviria.internal

internal class AdStartSignalCreated(private val bidId: String, private val rewarded: Boolean) :
    () -> String {

    override fun invoke(): String = "ad start signal was created $rewarded for $bidId"
}
