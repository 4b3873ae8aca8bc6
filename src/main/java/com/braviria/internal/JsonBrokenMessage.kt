/*
 * Builds a message naming the JSON file that could not be read.
 */
package com.braviria.internal

import java.io.File

internal class JsonBrokenMessage(
    private val file: File
) : () -> String {

    override fun invoke() = "Json file is broken $file, couldn't read it."
}
