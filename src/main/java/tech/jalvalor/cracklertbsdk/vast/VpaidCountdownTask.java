/*
 * Runs on the activity's own handler. It stops without reposting when the activity is finishing or
 * destroyed, when the count reaches zero, or when any step throws.
 */
package tech.jalvalor.cracklertbsdk.vast;

import android.widget.TextView;

/**
 * Main-thread countdown ticker for the VPAID skip timer.
 * Decrements [ShowFullScreenVideoVPAID.skipCountdown] each second and calls
 * [ShowFullScreenVideoVPAID.onCountdownFinished] when it runs out.
 */
public final class VpaidCountdownTask implements Runnable {

    public final ShowFullScreenVideoVPAID activity;

    public VpaidCountdownTask(ShowFullScreenVideoVPAID activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // This check comes before the decrement, so a closed activity neither changes the
            // count nor schedules another run.
            if (activity.isFinishing() || activity.isDestroyed()) return;

            activity.skipCountdown--;

            if (activity.skipCountdown <= 0) {
                // Clamps the count at zero so it does not stay negative when it was already zero
                // before this run; for example, 0 drops to -1 and is then set to 0.
                activity.skipCountdown = 0;
                activity.onCountdownFinished();
                return;
            }

            TextView countdownView = activity.countdownView;
            if (countdownView != null) {
                countdownView.setText(String.valueOf(activity.skipCountdown));
            }

            activity.handler.postDelayed(this, 1000L);

        } catch (Throwable ignored) {}
    }
}
