/*
 * Tracker subtype for exposure URLs, carrying price, currency and deal type that
 * TrackSender.reportExposure forwards, with ad position fixed at zero.
 */
package com.dalmeria.sdk.tracking;

import androidx.annotation.NonNull;

import com.dalmeria.sdk.ad.AdHost;
import com.dalmeria.sdk.ad.RetryPolicy;

import java.util.List;

public class ExposureTrack extends Tracker {
    public double price;

    public String currency;
    public int dealType = 0;

    /**
     * Private; built reflectively by Tracker.create.
     */
    private ExposureTrack(@NonNull AdHost sender, String url, String tag, List<String> macroKeys, RetryPolicy retryPolicy) {
        super(sender, url, tag, macroKeys, retryPolicy);
    }
}
