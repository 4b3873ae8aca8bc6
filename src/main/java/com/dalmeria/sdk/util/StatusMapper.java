package com.dalmeria.sdk.util;

import com.dalmeria.sdk.proto.LoadStatus;
import com.dalmeria.sdk.proto2.ProtocolEnum;

/** Wire numbers of the SDK's enums as the reports and load errors carry them. */
public final class StatusMapper {

    private StatusMapper() {}

    /** The event's or action's wire number (the report table's and the config's code). */
    public static int toCode(ProtocolEnum value) {
        return value.getNumber();
    }

    /** The config response code of a load refused because no config is loaded (-1 if unknown). */
    public static int toErrorCode(LoadStatus status) {
        return status == LoadStatus.UNRECOGNIZED ? -1 : status.getNumber();
    }

}
