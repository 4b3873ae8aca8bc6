package com.dalmeria.sdk.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main looper that can be paused and resumed: message 1 is the next tick.
 * duration is the elapsedRealtime at which the count ends, remaining what was left at the last tick
 * or pause.
 */
public abstract class CountDownBase implements Handler.Callback {

    public final long total;
    public final long interval;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    public long duration;
    public long remaining;
    public long pausedAt;
    public boolean paused;
    public boolean finished;
    public boolean cancelled;

    public CountDownBase(long total, long interval) {
        this.total = total;
        this.interval = interval;
    }

    public abstract void onTick(long remainingMillis);

    public abstract void onFinish();

    public final synchronized void start() {
        cancelled = false;
        paused = false;
        finished = false;
        remaining = total;
        duration = SystemClock.elapsedRealtime() + total;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    public final synchronized void resume() {
        paused = false;
        duration = SystemClock.elapsedRealtime() + remaining;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    @Override
    public final boolean handleMessage(Message message) {
        synchronized (this) {
            if (cancelled || paused || finished) {
                return true;
            }
            remaining = duration - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                finished = true;
                onFinish();
            } else {
                onTick(remaining);
                handler.sendEmptyMessageDelayed(1, Math.min(remaining, interval));
            }
        }
        return true;
    }
}
