/*
 * Connects the HTTP layer to a BaseRequest's UploadListener. onStart and onError forward directly
 * to the listener. onResponse parses the body with the request's parseResponse, reports success or
 * failure, and then calls the task's finish with its URL. Each listener call is skipped when the
 * listener is null.
 */
package com.dalmeria.sdk.report;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.transport.NetworkException;
import com.dalmeria.sdk.transport.ResponseListener;
import com.dalmeria.sdk.request.HttpRequest3;
import com.dalmeria.sdk.request.ServiceRequestSpec;
import com.dalmeria.sdk.response.HttpResponse;

import java.io.InputStream;

public final class ReportCallback extends ResponseListener {
    public final BaseRequest task;

    public ReportCallback(BaseRequest task) {
        this.task = task;
    }

    @Override
    public final HttpResponse transformResponse(HttpResponse rawResponse) {
        return rawResponse;
    }

    @Override
    public final void onStart(HttpRequest3 request) {
        ServiceRequestSpec req = (ServiceRequestSpec) request;
        BaseRequest task = this.task;
        if (task.listener != null) {
            task.listener.onStart(task.getSelf());
        }
    }

    @Override
    public final void onResponse(HttpRequest3 request, HttpResponse rawResponse) {
        ServiceRequestSpec req = (ServiceRequestSpec) request;
        BaseRequest task = this.task;
        InputStream input = rawResponse.stream;
        // Any throwable from parsing or from onSuccess itself is wrapped in a NetworkException and
        // sent to onFailure, so a throwing onSuccess is followed by onFailure for the same
        // request.
        try {
            BaseResponse response = task.parseResponse(input);
            UploadListener listener = task.listener;
            if (listener != null) {
                listener.onSuccess(task.requestId, task.getSelf(), response);
            }
        } catch (Throwable e) {
            NetworkException ex = new NetworkException(e);
            ex.getMessage();
            UploadListener listener = task.listener;
            if (listener != null) {
                listener.onFailure(task.requestId, ex);
            }
        }
        // Runs after both success and failure of a response; onError does not call finish.
        task.finish(task.getUrl());
    }

    /**
     * Transport errors go to onFailure unchanged, tagged with the task's requestId.
     */
    @Override
    public final void onError(HttpRequest3 request, NetworkException exception) {
        ServiceRequestSpec req = (ServiceRequestSpec) request;
        BaseRequest task = this.task;
        exception.getMessage();
        UploadListener listener = task.listener;
        if (listener != null) {
            listener.onFailure(task.requestId, exception);
        }
    }
}
