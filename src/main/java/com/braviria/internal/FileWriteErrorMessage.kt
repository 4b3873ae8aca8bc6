/*
 * Supplies a fixed log text about failing to write a file as bytes.
 */
package com.braviria.internal

internal object FileWriteErrorMessage : () -> String {

    override fun invoke(): String = "Couldn't write file as bytes"
}
