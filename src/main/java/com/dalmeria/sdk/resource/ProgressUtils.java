package com.dalmeria.sdk.resource;

public final class ProgressUtils {

    private ProgressUtils() {
    }

    /** current of total in whole percent; 0 when the total is unknown. */
    public static int percent(long current, long total) {
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }
}
