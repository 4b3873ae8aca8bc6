package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.ProtocolEnum;

/**
 * The step of an ad's life that a queued event record tells (EventRecord's action): 0 is the
 * default, then the request, the response, the impression and the click, in that order.
 */
public enum EventAction implements ProtocolEnum {
    EVENT_ACTION_UN(0),
    AD_REQUEST(1),
    AD_RESPONSE(2),
    IMPRESSION(3),
    CLICK(4);

    public final int number;

    EventAction(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return number;
    }

}
