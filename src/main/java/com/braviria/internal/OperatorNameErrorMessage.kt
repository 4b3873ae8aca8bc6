package com.braviria.internal

/**
 * Supplies the fixed log text used when the operator name cannot be read.
 */
internal object OperatorNameErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't get operator name"
}
