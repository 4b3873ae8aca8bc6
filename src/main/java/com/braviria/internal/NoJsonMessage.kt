/*
 * Builds a log message naming a file that holds no JSON.
 */
package com.braviria.internal

import java.io.File

class NoJsonMessage(private val file: File) : Function0<String> {
    override fun invoke() = "There is no json in $file"
}
