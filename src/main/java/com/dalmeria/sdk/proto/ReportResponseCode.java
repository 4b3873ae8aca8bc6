/*
 * Maps report response numbers to constants: forNumber returns null for any number other than 0, 1
 * or 2, and getNumber goes the other way but throws for UNRECOGNIZED, whose -1 is not a wire
 * value.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.ProtocolEnum;

/**
 * The report response code: 0 is the default, 1 accepted, 2 refused.
 */
public enum ReportResponseCode implements ProtocolEnum {
    REPORT_RESPONSE_CODE_UN(0),
    SUCCESS(1),
    ERROR(2),
    UNRECOGNIZED(-1);

    public final int number;

    ReportResponseCode(int value) {
        this.number = value;
    }

    public static ReportResponseCode forNumber(int value) {
        switch (value) {
        case 0:
            return REPORT_RESPONSE_CODE_UN;
        case 1:
            return SUCCESS;
        case 2:
            return ERROR;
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
