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
        // Every emitted string is passed to send with the flag set to true.
        bidAdsRequest.send(it, true);
        return Unit.INSTANCE;
    }
}
