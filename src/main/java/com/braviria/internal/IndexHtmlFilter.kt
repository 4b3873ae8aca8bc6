/*
 * File-name filter that accepts only entries named exactly index.html and ignores the directory
 * argument.
 */
package com.braviria.internal

import java.io.File

internal val IndexHtmlFilter = { _: File, name: String -> name == "index.html" }
