package com.dalmeria.sdk.ad;

import java.util.List;

/**
 * How a tracking URL is retried: the response codes that end it without a retry, how many
 * retries follow a failed send and the delay before each.
 */
public class RetryPolicy {

    public final List<Integer> retryCodes;

    public final int maxRetries;

    public final long delay;

    public RetryPolicy(List<Integer> retryCodes, int maxRetries, long delay) {
        this.retryCodes = retryCodes;
        this.maxRetries = maxRetries;
        this.delay = delay;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

}
