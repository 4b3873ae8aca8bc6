/*
 * Collects string messages for a banner view and reports each one to it as an API error.
 */
package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SessionCollector implements FlowCollector {

    public final BannerAdView2 owner;

    public SessionCollector(BannerAdView2 bannerAdView) {
        this.owner = bannerAdView;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {
        // A value that is not a String fails this cast with ClassCastException.
        String braviriaMessage = (String) obj;
        this.owner.reportError(new ApiErrorException2(braviriaMessage));
        return Unit.INSTANCE;
    }
}
