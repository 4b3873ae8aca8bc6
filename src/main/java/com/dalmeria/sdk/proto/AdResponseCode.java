/*
 * Gives each ad response outcome a fixed integer number. a() returns that number through k2,
 * except for UNRECOGNIZED: its -1 lies outside the numbered set and makes a() throw.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.k2;

public enum AdResponseCode implements k2 {
    AD_RESPONSE_CODE_UN(0),
    BID(1),
    NO_BID(2),
    INVALID_APP_BUNDLE(100),
    INVALID_APP_ID(101),
    APP_PAUSED(102),
    UNMATCHED_APP_BUNDLE(103),
    MALFORMED_REQUEST_BODY(104),
    INVALID_SIGN(105),
    INVALID_PID(110),
    PID_PAUSED(111),
    UNMATCHED_AD_TYPE(112),
    INVALID_PARAM(130),
    INVALID_UA(131),
    INVALID_IP(132),
    INVALID_COUNTRY(133),
    UNRECOGNIZED(-1);

    public final int value;

    static {
        values();
    }

    AdResponseCode(int value) {
        this.value = value;
    }

    @Override
    public final int a() {
        // Callers must check for UNRECOGNIZED before asking for a number.
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return this.value;
    }
}
