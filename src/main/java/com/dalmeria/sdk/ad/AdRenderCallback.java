package com.dalmeria.sdk.ad;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.transport.NetworkException;

/**
 * The result of one upload that a loader started: the request sent, the server's answer (or the
 * failure) and the record that the upload was made for.
 */
public interface AdRenderCallback {

    void onLoaded(BaseResponse request, BaseResponse response, Object record);

    void onFailed(BaseResponse request, Object record, NetworkException error);
}
