/*
 * Completion handler that appends the trimmed builder text as one line to a shared TextBuffer. The
 * first call then logs the whole buffer under the network tag.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

internal class ErrorLogAppender(
    private val errorCollector: TextBuffer,
    private val builder: StringBuilder,
) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        errorCollector.text.append(builder.toString().trim()).append('\n')
        // the collected text is reported only once
        if (errorCollector.flushed.compareAndSet(false, true)) {
            val text = errorCollector.text.trim().toString()
            // The flag is already set at this point, so an all-blank buffer logs nothing now and
            // nothing later.
            if (text.isNotEmpty()) {
                Logger.Tag.NETWORK.log(StringSupplier2(text))
            }
        }
    }
}
