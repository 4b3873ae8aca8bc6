/*
 * Maps the config response codes 0 and 1 to enum constants and back, with UNRECOGNIZED standing
 * for any code this enum doesn't list.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.ProtocolEnum;

/**
 * The config response code: 0 is the default, 1 a loaded config.
 */
public enum LoadStatus implements ProtocolEnum {
    CONFIG_RESPONSE_CODE_UN(0),
    SUCCESS(1),
    UNRECOGNIZED(-1);

    public final int number;

    LoadStatus(int value) {
        this.number = value;
    }

    /**
     * Returns null for every number but 0 and 1, including -1, so UNRECOGNIZED is never returned
     * here.
     */
    public static LoadStatus forNumber(int value) {
        switch (value) {
        case 0:
            return CONFIG_RESPONSE_CODE_UN;
        case 1:
            return SUCCESS;
        default:
            return null;
        }
    }

    @Override
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
        return number;
    }

}
