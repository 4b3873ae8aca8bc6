/*
 * Records one slot's taps, each paired with the wall-clock ms at which it was added, plus a
 * startTime that BaseAd.recordSlot sets once. Reads and writes of the event list lock on it.
 */
package com.dalmeria.sdk.ad;

import android.util.Pair;

import com.dalmeria.sdk.model.TapEvent;

import java.util.LinkedList;

public final class TrackerSlot {

    public final int slotId;
    public final LinkedList trackedEvents;
    public long startTime;

    public TrackerSlot(int slotId) {
        this.trackedEvents = new LinkedList();
        this.slotId = slotId;
        this.startTime = 0L;
    }

    /**
     * Time of the newest tap, or 0 when there are none.
     */
    public final long lastTimestamp() {
        synchronized (this.trackedEvents) {
            if (this.trackedEvents.size() > 0) {
                Long lastTimestamp = (Long)((Pair)this.trackedEvents.getLast()).second;
                if (lastTimestamp != null)
                    return lastTimestamp;
            }
        }

        return 0L;
    }

    /**
     * Null events are skipped, so they never count as taps.
     */
    public final void addEvent(TapEvent event) {
        if (event == null)
            return;

        synchronized (this.trackedEvents) {
            this.trackedEvents.add(Pair.create(event, System.currentTimeMillis()));
        }
    }
}
