/*
 * Error with code 2; flags 6 have bit 2 set, so its message comes from the code.
 */
package com.braviria.internal;

public final class DefaultAptException extends AptError2 {

    public DefaultAptException() {
        super(null, 2, 6);
    }

}
