package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class LogCollector implements FlowCollector {

    public final BidAdsRequest logger;

    public LogCollector(BidAdsRequest bidAdsRequest) {
        this.logger = bidAdsRequest;
    }

    @Override
    public Object emit(Object obj, Continuation continuation) {

        String it = (String) obj;
        BidAdsRequest bidAdsRequest = this.logger;
        // Every emitted string is opened by the view model as an external URL.
        bidAdsRequest.openUri(it, true);
        return Unit.INSTANCE;
    }
}
