/*
 * Delayed check that ends the fragment with a timeout error if it still has not started when the
 * delay runs out.
 */
package com.braviria.internal;

import com.braviria.internal.logger.Logger;

import android.app.Activity;

public final class ShowTimeoutRunnable implements Runnable {
    public final AdWebFragment owner;

    public final long timeoutMillis;

    public ShowTimeoutRunnable(AdWebFragment owner, long timeoutMillis) {
        this.owner = owner;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {
        // Once the fragment has started, the runnable does nothing.
        if (!owner.isStarted.get()) {
            Activity activity = owner.getActivity();
            // A null activity counts as not finishing, so the timeout still fires; a finishing
            // activity is left alone.
            if (activity == null || !activity.isFinishing()) {
                TemplateTimeoutException templateTimeoutException = new TemplateTimeoutException(this.timeoutMillis);
                Logger.Tag.ADS.reportError(templateTimeoutException, new ConfigDataGetter(templateTimeoutException));
                this.owner.finishWithError(templateTimeoutException);
            }
        }
    }
}
