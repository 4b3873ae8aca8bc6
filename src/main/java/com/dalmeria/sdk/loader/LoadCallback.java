/*
 * Relays an EventUploader's outcome to an AdRenderCallback, passing back the request record and
 * pending config captured when BaseLoader built it. With a null listener both outcomes are
 * dropped.
 */
package com.dalmeria.sdk.loader;

import com.dalmeria.sdk.ad.AdRenderCallback;
import com.dalmeria.sdk.report2.PendingRequest;
import com.dalmeria.sdk.proto.Entry;
import com.dalmeria.sdk.proto.EventRecord;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.report.BaseRequest;
import com.dalmeria.sdk.report.EventUploader;
import com.dalmeria.sdk.report.UploadListener;
import com.dalmeria.sdk.transport.NetworkException;

/**
 * Forwards the result of an {@link EventUploader} to the supplied
 * {@link AdRenderCallback}, if there is one.
 */
public final class LoadCallback implements UploadListener {

    public final AdRenderCallback listener;
    public final EventRecord request;
    /**
     * Passed back unchanged with both success and failure.
     */
    public final PendingRequest config;

    public LoadCallback(AdRenderCallback listener,
                        EventRecord request,
                        PendingRequest config) {
        this.listener = listener;
        this.request = request;
        this.config = config;
    }

    @Override
    public final void onSuccess(long now, BaseRequest originalRequest, BaseResponse protoResponse) {
        EventUploader r = (EventUploader) originalRequest;
        // Unchecked cast: a response that is not an Entry throws ClassCastException before the
        // listener is called.
        Entry response = (Entry) protoResponse;
        if (listener != null) {
            listener.onLoaded(request, response, config);
        }
    }

    @Override
    public final void onFailure(long now, NetworkException exception) {
        if (listener != null) {
            // Failure reports the same request and config plus the transport exception; the
            // timestamp is not passed on.
            listener.onFailed(request, config, exception);
        }
    }

    @Override
    public final void onStart(BaseRequest originalRequest) {
        EventUploader r = (EventUploader) originalRequest;
    }
}
