package com.dalmeria.sdk.status;

/** A flag of the SDK's state that the config report reads; 0 unless set. */
public final class SdkStatus {

    public static int flag;

    private SdkStatus() {}
}
