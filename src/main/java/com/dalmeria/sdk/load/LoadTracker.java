/*
 * Records an ordered list of named, timestamped load steps for one request, together with a random
 * requestId and the slot, ad type and mediation info of that request. A key is stored once:
 * addStep returns false for a key already present, so the first outcome wins. BaseAdLoader and
 * LoadTimeoutTask rely on this to use steps such as "load_timeout" as flags.
 */
package com.dalmeria.sdk.load;

import android.text.TextUtils;

import com.dalmeria.sdk.cutout.ClientConfig;
import com.dalmeria.sdk.proto.AdType2;
import com.dalmeria.sdk.MediationInfo;

import java.util.ArrayList;
import java.util.UUID;

public final class LoadTracker {
    public final ArrayList<StepRecord> steps = new ArrayList<>();
    public final String requestId = String.valueOf(UUID.randomUUID());
    public final ClientConfig tracerConfig;
    public final String slotId;
    public final AdType2 request;
    public final MediationInfo mediationInfo;

    public LoadTracker(ClientConfig config, String slotId, AdType2 request, MediationInfo mediationInfo) {
        this.tracerConfig = config;
        this.slotId = slotId;
        this.request = request;
        this.mediationInfo = mediationInfo;
        // Every tracker starts with "start", which is the base for the timings in BaseAdLoader.
        addStep("start", true);
    }

    public final boolean addStep(String key, boolean success) {
        if (hasStep(key)) {
            return false;
        }

        synchronized (steps) {
            steps.add(new StepRecord(key, success));
            return true;
        }
    }

    public final boolean hasStep(String key) {
        return findStep(key) != null;
    }

    /**
     * Returns 0 for a missing key; elapsedBetween treats 0 as missing.
     */
    public final long getStepTime(String key) {
        synchronized (steps) {
            for (StepRecord sr : steps) {
                if (TextUtils.equals(sr.key, key)) {
                    return sr.timestamp;
                }
            }
        }

        return 0L;
    }

    public final StepRecord findStep(String key) {
        synchronized (steps) {
            for (StepRecord sr : steps) {
                if (TextUtils.equals(sr.key, key)) {
                    return sr;
                }
            }

            return null;
        }
    }

    /**
     * For example, start at 1000 and net_req_end at 1350 give 350. Because of abs the argument
     * order does not matter. A missing step gives 0.
     */
    public final long elapsedBetween(String step1, String step2) {
        long time1 = getStepTime(step1), time2 = getStepTime(step2);
        if (time1 == 0 || time2 == 0) {
            return 0;
        }

        return Math.abs(time2 - time1);
    }
}
