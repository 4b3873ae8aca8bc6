/*
 * Base for SDK errors that carry a code, an optional cause and a message, filling in a default
 * message from the code when none is given.
 */
package com.braviria.internal;

import com.braviria.ads.AptErrorInternal;

public abstract class AptError2 extends AptErrorInternal {
    public final Throwable cause;
    public final String domain;
    public final String message;

    public AptError2(int code, String message, Throwable cause) {
        super(code);
        this.cause = cause;
        // The domain is the same fixed string for every instance.
        this.domain = "com.example";
        // With no message, the code's entry in ErrorMessages is used; an unmapped code, say 7,
        // yields "Unknown Exception Code: 7".
        if (message == null) {
            message = (String) ErrorMessages.messages.get(code);
            if (message == null) {
                message = "Unknown Exception Code: " + code;
            }
        }
        this.message = message;
    }

    // Bit 2 of defaults drops the given message in favour of the code's default message.
    public AptError2(String message, int code, int defaults) {
        this(code, (defaults & 2) != 0 ? null : message, null);
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public final String getDomain() {
        return this.domain;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

}
