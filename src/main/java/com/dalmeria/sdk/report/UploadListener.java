package com.dalmeria.sdk.report;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.transport.NetworkException;

/**
 * Told when an upload starts, then of its outcome; success and error both carry the request's sequence number.
 */
public interface UploadListener {

	void onStart(BaseRequest request);
	void onSuccess(long sequence, BaseRequest request, BaseResponse response);
	void onFailure(long sequence, NetworkException exception);

}
