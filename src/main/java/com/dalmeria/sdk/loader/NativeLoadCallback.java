/*
 * Relays a ReportUploader's outcome to an AdRenderCallback, passing back the ReportEvent and
 * ReportRecord captured when NativeLoader built it. With a null listener both outcomes are
 * dropped.
 */
package com.dalmeria.sdk.loader;

import com.dalmeria.sdk.proto.ReportEvent;
import com.dalmeria.sdk.proto.ResultMessage2;
import com.dalmeria.sdk.ad.AdRenderCallback;
import com.dalmeria.sdk.report.BaseRequest;
import com.dalmeria.sdk.report.ReportUploader;
import com.dalmeria.sdk.report.UploadListener;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.eventstore.ReportRecord;

/**
 * Forwards the result of a {@link ReportUploader} to the supplied
 * {@link AdRenderCallback}, if there is one.
 */
public final class NativeLoadCallback implements UploadListener {

    public final AdRenderCallback listener;
    public final ReportEvent request;
    /**
     * Passed back unchanged with both success and failure.
     */
    public final ReportRecord config;

    public NativeLoadCallback(AdRenderCallback listener,
                              ReportEvent request,
                              ReportRecord config) {
        this.listener = listener;
        this.request = request;
        this.config = config;
    }

    @Override
    public final void onSuccess(long now, BaseRequest originalRequest, BaseResponse protoResponse) {
        ReportUploader v = (ReportUploader) originalRequest;
        // Unchecked cast: a response that is not a ResultMessage2 throws ClassCastException before
        // the listener is called.
        ResultMessage2 response = (ResultMessage2) protoResponse;
        if (listener != null) {
            listener.onLoaded(request, response, config);
        }
    }

    @Override
    public final void onFailure(long now, NetworkException exception) {
        if (listener != null) {
            // Failure reports the same request and record plus the transport exception; the
            // timestamp is not passed on.
            listener.onFailed(request, config, exception);
        }
    }

    @Override
    public final void onStart(BaseRequest originalRequest) {
        ReportUploader v = (ReportUploader) originalRequest;
    }
}
