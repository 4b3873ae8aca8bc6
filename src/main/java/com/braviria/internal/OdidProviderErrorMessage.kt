package com.braviria.internal

/**
 * Provides a human-readable error message when the odid provider can't be created.
 */
internal object OdidProviderErrorMessage : () -> String {
    /**
     * Supplies log text as a () -> String for logger calls.
     */
    override fun invoke(): String = "Couldn't create odid provider"
}
