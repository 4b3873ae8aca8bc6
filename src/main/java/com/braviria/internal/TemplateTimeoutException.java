/*
 * Error reporting that the template gave no response within the given time; for example, 3000
 * yields "Template didn't respond for 3000ms".
 */
package com.braviria.internal;

public final class TemplateTimeoutException extends AptError2 {
    public TemplateTimeoutException(long timeoutMs) {
        super("Template didn't respond for " + timeoutMs + "ms", 10019, 4);
    }
}
