package com.braviria.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ExternalUrlCollector implements FlowCollector {

    public final BidAdsRequest request;

    public ExternalUrlCollector(BidAdsRequest bidAdsRequest) {
        this.request = bidAdsRequest;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {

        String url = (String) value;
        BidAdsRequest bidAdsRequest = this.request;
        // Every emitted string is opened by the view model as an external URL.
        bidAdsRequest.openUri(url, true);
        return Unit.INSTANCE;
    }
}
