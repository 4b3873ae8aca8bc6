/*
 * Sends a request for one slot. Besides the shared parts it carries the slot id, the MntParams
 * value, a request tag and an exposures count of 0. When mediation data is given, it also carries
 * a nested MediationInfoBody. Responses are read as MntResponse, and calls run on
 * ExecutorPool.defaultExecutor().
 */
package com.dalmeria.sdk.request;

import android.content.Context;

import com.dalmeria.sdk.MediationInfo;
import com.dalmeria.sdk.core.RequestContext;
import com.dalmeria.sdk.message.ExceptionFactory;
import com.dalmeria.sdk.message.JsonParser;
import com.dalmeria.sdk.message.Response;
import com.dalmeria.sdk.mnt.MntCallback;
import com.dalmeria.sdk.settings.AppDetails;
import com.dalmeria.sdk.settings.DeviceInfo;
import com.dalmeria.sdk.settings.MediationInfoBody;
import com.dalmeria.sdk.settings.MediationInfoBuilder;
import com.dalmeria.sdk.settings.MntParams;
import com.dalmeria.sdk.settings.MntRequestBody;
import com.dalmeria.sdk.settings.MntRequestBuilder;
import com.dalmeria.sdk.settings.MntResponse;
import com.dalmeria.sdk.settings.PublisherInfo;
import com.dalmeria.sdk.settings.RequestMeta;
import com.dalmeria.sdk.thread.ExecutorPool;
import com.dalmeria.sdk.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;

public final class MntRequest extends BaseRequest {

  public final String slotId;
  /**
   * Holds MntParams, not a DeviceInfo; buildRequest reaches it as this.deviceInfo because its
   * parameter of the same name is the DeviceInfo builder.
   */
  public final MntParams deviceInfo;
  public final String requestTag;
  /**
   * Optional; when null, the request body has no mediation part.
   */
  public final MediationInfo mediation;

  public MntRequest(Context context, String slotId, MntParams deviceInfo, String requestTag,
      MediationInfo mediation, RequestContext params, long appId, MntCallback extras) {
    // The MntCallback is passed up as the request extras.
    super(context, params, appId, extras);
    this.slotId = slotId;
    this.deviceInfo = deviceInfo;
    this.requestTag = requestTag;
    this.mediation = mediation;
  }

  @Override public final Response buildRequest(DeviceInfo deviceInfo, PublisherInfo publisherInfo,
      AppDetails commonParams, RequestMeta meta) {

    MntRequestBuilder mnt = new MntRequestBuilder();
    mnt.deviceInfo = deviceInfo.build();
    mnt.onChanged();
    mnt.publisherInfo = publisherInfo.build();
    mnt.onChanged();
    mnt.sdk = commonParams.build();
    mnt.onChanged();
    mnt.meta = meta.build();
    mnt.onChanged();
    int constantsState = Constants.state;
    String empty = "";
    mnt.slotId = slotId == null ? "" : slotId;
    mnt.onChanged();
    // The this. prefix selects the MntParams field; its value() is what goes into the body.
    mnt.params = this.deviceInfo.value();
    mnt.onChanged();
    mnt.requestTag = requestTag == null ? "" : requestTag;
    mnt.onChanged();
    // exposures is always sent as 0.
    mnt.exposures = 0;
    mnt.onChanged();

    if (mediation != null) {
      MediationInfoBuilder mediationInfo = MediationInfoBody.DEFAULT_INSTANCE.toBuilder();
      String mediationName = mediation.getMediationName();
      mediationInfo.mediationName = mediationName == null ? "" : mediationName;
      mediationInfo.onChanged();
      String mediationVersion = mediation.getMediationVersion();
      mediationInfo.mediationVersion = mediationVersion == null ? "" : mediationVersion;
      mediationInfo.onChanged();
      String adapterVersion = mediation.getAdapterVersion();
      mediationInfo.adapterVersion = adapterVersion != null ? adapterVersion : empty;
      mediationInfo.onChanged();

      // The mediation part is checked with isInitialized right after building, and throws if that
      // check fails.
      MediationInfoBody build = mediationInfo.buildPartial();

      if (!build.isInitialized()) {
        throw ExceptionFactory.newUninitializedException(build);
      }

      mnt.mediation = build;
      mnt.onChanged();
    }

    // The whole body gets the same check before it is returned for sending.
    MntRequestBody result = mnt.buildPartial();

    if (!result.isInitialized()) {
      throw ExceptionFactory.newUninitializedException(result);
    }

    return result;
  }

  @Override public final Response parseResponse(InputStream source) throws IOException {
    return (MntResponse) JsonParser.parseFrom(MntResponse.PARSER, source);
  }

  @Override public final String endpoint() {
    return "https://mnt.adsdk.example/api/v1/mnt";
  }

  /**
   * Uses the shared default executor rather than a pool of its own.
   */
  @Override public final ExecutorService threadPool() {
    return ExecutorPool.defaultExecutor();
  }

  @Override public final BaseRequest self() {
    return this;
  }
}
