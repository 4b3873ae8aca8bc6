/*
 * Supplies, when invoked, a fixed message about failing to read the operator plmn.
 */
package com.braviria.internal

internal object OperatorPlmnErrorMessage : () -> String {
    override fun invoke(): String {
        return "Couldn't get operator plmn"
    }
}
