/*
 * Immutable result of one launch attempt, a code plus a message; isSuccess is true only for code
 * 1, whatever other code a caller passes.
 */
package com.dalmeria.sdk.launch;

/**
 * 唤端结果
 */
public final class LaunchOutcome {

    public static final int SUCCESS = 1;

    /**
     * ActivityNotFoundException
     */
    public static final int NOT_FOUND = 2;

    /**
     * 其他异常
     */
    public static final int ERROR = 4;

    public final int code;
    public final String message;

    public LaunchOutcome(int code, String msg) {
        this.code = code;
        this.message = msg;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
