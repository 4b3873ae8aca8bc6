/*
 * Flow collector that wraps each emitted Uri in a UriEvent and sends it to the PlayerSession held
 * by the SessionHolder.
 */
package com.braviria.internal;

import android.net.Uri;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class UriFlowCollector implements FlowCollector {
    public final SessionHolder sessionHolder;

    public UriFlowCollector(SessionHolder sessionHolder) {
        this.sessionHolder = sessionHolder;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        Uri uri = (Uri) value;
        // The session is looked up on every emission, so a session replaced in the holder receives
        // later URIs.
        PlayerSession playerSession = SessionHolder.getSession(this.sessionHolder);
        EventOrigin origin = EventOrigin.JS;
        playerSession.send(new UriEvent(uri));
        return Unit.INSTANCE;
    }
}
