/*
 * Runs a skip countdown for the full-screen static ad activity, reading and writing that
 * activity's skipCountdown, skipTimerPaused and skipTimerFinished fields. Each run posts itself
 * again to the main handler 1000 ms later. When the count reaches zero, it hides the countdown
 * text, enables closing and marks the timer as finished. Any exception reports error 500 to the
 * static error listener and finishes the activity.
 */
package tech.jalvalor.cracklertbsdk;

import android.view.View;
import android.widget.TextView;

import tech.jalvalor.cracklertbsdk.core.domain.manager.ThreadManager;
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener;

public final class SkipCountdownTask implements Runnable {

    public final ShowFullScreenStatic activity;

    public SkipCountdownTask(ShowFullScreenStatic activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // While paused, the count stays as it is but the task still reposts itself, so
            // resuming does not need a new post.
            if (!activity.skipTimerPaused.get()) {
                activity.skipCountdown--;
                // For example, with skipCountdown at 1, this run lowers it to 0, so the text is
                // hidden and no further post is made.
                if (activity.skipCountdown <= 0) {
                    TextView tvSkipCountdown = activity.findViewById(R.id.tvSkipCountdown);
                    tvSkipCountdown.setText("0");
                    tvSkipCountdown.setVisibility(View.GONE);
                    activity.enableCloseActivity();
                    activity.skipTimerFinished.set(true);
                    return;
                }
                android.widget.TextView tvSkipCountdown = activity.findViewById(R.id.tvSkipCountdown);
                tvSkipCountdown.setText(String.valueOf(activity.skipCountdown));
            }
            // Continue countdown; while paused the task keeps rescheduling without counting down
            ThreadManager.INSTANCE.getMainHandler$rtb_sdk_release().postDelayed(this, 1000L);
        } catch (Throwable e) {
            AdCallbackListener adEventListener = ShowFullScreenStatic.errorListener;
            if (adEventListener != null) {
                adEventListener.onAdFailedToDisplay(
                        500,
                        "Err modifying Skip Timer FS_STATIC , Issue is " + e.getMessage()
                );
            }
            // Because no repost happens after an exception, finishing the activity also ends the
            // countdown.
            activity.finish();
        }
    }
}
