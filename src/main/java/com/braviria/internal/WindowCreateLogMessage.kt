/*
 * Builds a log line from a WebChromeClient create-window request's URL and type. A null URL prints
 * as "null".
 */
package com.braviria.internal

internal class WindowCreateLogMessage(
        private val url: String?, private val type: Int) : ()-> String {

    override fun invoke(): String {
        return "WebChromeClient#onCreateWindow got: url - $url, type - $type"
    }

}
