/*
 * Accumulates text and logs it under the network tag at most once.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.text.StringsKt;

public final class TextBuffer {

    public final StringBuilder builder = new StringBuilder();
    public final StringBuilder text = new StringBuilder();
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean flushed = new AtomicBoolean(false);


    public final void flush() {
        // compareAndSet lets only the first flush through, even across threads; text that is only
        // whitespace trims to empty, is not logged, yet still counts as flushed.
        if (this.flushed.compareAndSet(false, true)) {
            String strTrim = StringsKt.trim(this.text).toString();
            if (strTrim.length() > 0) {
                Logger.Tag.NETWORK.report(new StringSupplier2(strTrim));
            }
        }
    }
}
