package com.dalmeria.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalmeria.sdk.timer.CountDownBase;

/**
 * The full-screen ad's close button: it shows the seconds left of its countdown, then the close mark,
 * and takes clicks only once the countdown has finished (or when it never started one).
 */
public class AdCountDownButton extends TextView {

    public CountDownBase countDown;
    public boolean disabled;
    /** A media template's countdown (startCountdown) is running. */
    public boolean running;
    /** The seconds shown come from the template's timer (setRemaining), not from the button's own count. */
    public boolean takeoverTickEvent;
    public boolean showCloseButtonInCountdown;

    public AdCountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts down the given time, then enables the button and runs onFinished (may be null). */
    public final void startCountDown(long millis, final Runnable onFinished) {
        setEnabled(false);
        disabled = false;
        countDown = new CountDownBase(millis, 1000) {
            @Override
            public void onTick(long remainingMillis) {
                if (!takeoverTickEvent) setRemaining(remainingMillis);
            }

            @Override
            public void onFinish() {
                setText("\u00d7");
                setEnabled(true);
                if (onFinished != null) onFinished.run();
            }
        };
        countDown.start();
    }

    /** A media template's close countdown (MediaTakeover.startTakeover): the button counts the seconds, then tells the listener. */
    public final void startCountdown(int seconds, final CountDownListener listener) {
        running = true;
        if (showCloseButtonInCountdown) {
            setVisibility(VISIBLE);
        }
        startCountDown(seconds * 1000L, new Runnable() {
            @Override
            public void run() {
                running = false;
                listener.onCountDownFinished();
            }
        });
    }

    public final void setTakeoverTickEvent(boolean takeoverTickEvent) {
        this.takeoverTickEvent = takeoverTickEvent;
    }

    public final void setShowCloseButtonInCountdown(boolean show) {
        showCloseButtonInCountdown = show;
    }

    /** Shows the seconds left, rounded up. */
    public final void setRemaining(long remainingMillis) {
        setText(String.valueOf((remainingMillis + 999) / 1000));
    }

    /** Counting: the button shows the seconds left and takes no click; not counting: the close mark, clickable. */
    public final void setCounting(boolean counting) {
        setEnabled(!counting);
        if (!counting) {
            setText("\u00d7");
        }
    }
}
