package com.dalmeria.sdk.ad;

import com.dalmeria.sdk.proto.IntListMessage;

import java.util.Collections;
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

    /** The policy that an ad's tracker config gives: its codes, then the retries and the delay (ms). */
    public RetryPolicy(IntListMessage config) {
        this(config.values == null ? Collections.<Integer>emptyList() : config.values, config.firstValue, config.secondValue);
    }

    public int getMaxRetries() {
        return maxRetries;
    }

}
