/*
 * Supplies the fixed log text used when the asid provider cannot be created.
 */
package com.braviria.internal

internal object AsidProviderErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't create asid provider"
}
