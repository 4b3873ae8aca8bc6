/*
 * Message supplier returning one fixed error text about the gaid provider.
 */
package com.braviria.internal

internal object GaidErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't create gaid provider"
}
