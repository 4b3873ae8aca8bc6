package com.braviria.internal

/** Log text when reading the MRGS user id fails. */
internal object MrgsUserIdErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't get MRGS user id"
}
