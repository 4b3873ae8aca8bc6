package com.privonor.android.mobile;

import androidx.annotation.NonNull;

/**
 * Told of each new event from the store; answering true consumes the event.
 */
public interface IPrivonorEventListener {
    boolean onEvent(@NonNull PrivonorEvent event);
}
