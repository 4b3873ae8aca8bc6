/*
 * Finishes a logged HTTP exchange. It reads the rest of the channel as text in the given charset,
 * then appends one closing "--> END" line that names the request method.
 */
package com.braviria.internal

import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.core.readText
import io.ktor.utils.io.readRemaining
import java.nio.charset.Charset

// Reads the body from the channel and appends it, or a note why it was omitted, to the log.
internal class LogResponseBodyLambda(
    private val `$this_content`: ByteChannel,
    private val `$charset`: Charset,
    private val `$this_log`: HttpLoggingPlugin,
    private val `$sb`: StringBuilder,
    private val `$response`: z3.d_2,
) {
    suspend operator fun invoke() {
        val joined1 =
            try {
                // A failed read is treated like an empty body, so only the plain END line is
                // written.
                `$this_content`.readRemaining().readText(`$charset`)
            } catch (e: Throwable) {
                null
            }
        val method = `$this_log`.method.value
        if (joined1 != null && joined1.length != 0) {
            // If the request's or the response's headers match hasIdentityOrGzipEncoding, the text
            // is not printed.
            if (HttpRequestUtils.hasIdentityOrGzipEncoding(`$this_log`.headers.entries()) ||
                HttpRequestUtils.hasIdentityOrGzipEncoding(`$response`.headers.entries())
            ) {
                val appendLine = `$sb`

                appendLine.append("--> END " + method + " (encoded body omitted)")
                appendLine.append('\n')
            } else if (HttpRequestUtils.isValidHeaderValue(joined1)) {
                val appendLine2 = `$sb`
                appendLine2.append(joined1)
                appendLine2.append('\n')

                appendLine2.append("--> END " + method + " (" + `$this_content`.A() + "-byte body)")
                appendLine2.append('\n')
            } else {
                // Anything else is labelled binary and left out.
                val appendLine3 = `$sb`
                appendLine3.append("--> END " + method + " (binary " + `$this_content`.A() + "-byte body omitted)")
                appendLine3.append('\n')
            }
        } else {
            val appendLine4 = `$sb`
            appendLine4.append("--> END " + method)
            appendLine4.append('\n')
        }
    }
}
