package com.dalmeria.sdk.proto2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Constants of the wire format. */
public final class WireFormat {

    /** Strings go on the wire as UTF-8. */
    public static final Charset a = StandardCharsets.UTF_8;

    private WireFormat() {}

}
