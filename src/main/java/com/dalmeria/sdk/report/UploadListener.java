package com.dalmeria.sdk.report;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.transport.NetworkException;

/**
 * Receives the outcome of an upload; success and error both carry the request's sequence number.
 */
public interface UploadListener {

	void onComplete(BaseRequest request);
	void onSuccess(long sequence, BaseRequest request, BaseResponse response);
	void onError(long sequence, NetworkException exception);

}
