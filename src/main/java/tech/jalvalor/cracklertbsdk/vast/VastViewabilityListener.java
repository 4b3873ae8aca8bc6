/*
 * Passes a viewability event on to the static listener held in VastListenerHolder, and does
 * nothing when that listener is null.
 */
package tech.jalvalor.cracklertbsdk.vast;

import tech.jalvalor.cracklertbsdk.viewability.ViewabilityListener;

/**
 * Forwards viewability events to [VastListenerHolder.listener].
 */
public final class VastViewabilityListener implements ViewabilityListener {

    @Override
    public void onViewabilityGenerated() {
        VastAdListener listener = VastListenerHolder.listener;
        if (listener != null) listener.onAdViewabilityGenerated();
    }
}
