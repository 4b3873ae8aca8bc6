package com.dalmeria.sdk.proto2;

import java.io.IOException;

/** Thrown when a message can't be written out. */
public class t_2 extends IOException {

    public t_2(Throwable cause) {
        super(cause);
    }

}
