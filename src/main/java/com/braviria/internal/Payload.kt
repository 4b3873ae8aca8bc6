/*
 * Builds a message that reports the given JSON file as broken, including its path.
 */
package com.braviria.internal

import java.io.File

internal class Payload(private val file: File) : Function0<String> {

    override fun invoke(): String = "Json file is broken $file"
}
