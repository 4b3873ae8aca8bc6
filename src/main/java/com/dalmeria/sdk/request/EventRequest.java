/*
 * Sends tracked events. The EventTracker given at construction is added to the common device,
 * publisher, app and meta parts, and the provider id from its provider config goes into the app
 * details. Responses are read as EventResponse, and each request runs on one executor kept in
 * ExecutorPool.eventExecutor.
 */
package com.dalmeria.sdk.request;

import android.content.Context;

import com.dalmeria.sdk.core.RequestContext;
import com.dalmeria.sdk.core.SdkHolder;
import com.dalmeria.sdk.event.TrackingCallback;
import com.dalmeria.sdk.message.ExceptionFactory;
import com.dalmeria.sdk.message.JsonParser;
import com.dalmeria.sdk.message.Response;
import com.dalmeria.sdk.message.ValueResolver;
import com.dalmeria.sdk.settings.AppDetails;
import com.dalmeria.sdk.settings.DeviceInfo;
import com.dalmeria.sdk.settings.EventRequestBody;
import com.dalmeria.sdk.settings.EventRequestBuilder;
import com.dalmeria.sdk.settings.EventResponse;
import com.dalmeria.sdk.settings.EventTracker;
import com.dalmeria.sdk.settings.ProviderConfig;
import com.dalmeria.sdk.settings.PublisherInfo;
import com.dalmeria.sdk.settings.RemoteConfig;
import com.dalmeria.sdk.settings.RequestMeta;
import com.dalmeria.sdk.settings.ThreadConfig;
import com.dalmeria.sdk.thread.ExecutorPool;
import com.dalmeria.sdk.core.TrackThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class EventRequest extends BaseRequest {

  /**
   * Event payload placed in the request body and the source of the provider id.
   */
  public final EventTracker config;

  public EventRequest(Context context, EventTracker config, long appId, RequestContext params,
      TrackingCallback callback) {
    // The TrackingCallback becomes the request extras; params is already typed as RequestContext
    // here.
    super(context, params, appId, callback);
    this.config = config;
  }

  @Override public final Response buildRequest(DeviceInfo deviceInfo, PublisherInfo publisherInfo,
      AppDetails commonParams, RequestMeta meta) {

    EventRequestBuilder builder = new EventRequestBuilder();
    builder.deviceInfo = deviceInfo.build();
    builder.onChanged();
    builder.publisherInfo = publisherInfo.build();
    builder.onChanged();
    builder.sdk = commonParams.build();
    builder.onChanged();
    builder.meta = meta.build();
    builder.onChanged();
    // The tracker is set as given, with no build step.
    builder.events = config;
    builder.onChanged();

    EventRequestBody result = new EventRequestBody(builder);
    result.deviceInfo = builder.deviceInfo;
    result.publisherInfo = builder.publisherInfo;
    result.sdk = builder.sdk;
    result.meta = builder.meta;
    result.events = builder.events;
    builder.onBuilt();

    // An incomplete body throws instead of being returned for sending.
    if (!result.isInitialized()) {
      throw ExceptionFactory.newUninitializedException(result);
    }

    return result;
  }

  /**
   * Extends the base details with a provider id. A missing provider config falls back to
   * ProviderConfig.DEFAULT_INSTANCE, and a null id becomes "" and is stored back on the config
   * that was read.
   */
  @Override public final AppDetails buildCommonParams() {
    AppDetails appDetails = super.buildCommonParams();
    ProviderConfig providerConfig = config.providerConfig;
    if (providerConfig == null) {
      providerConfig = ProviderConfig.DEFAULT_INSTANCE;
    }
    String providerId = providerConfig.providerId;
    if (providerId == null) {
      providerId = "";
      providerConfig.providerId = providerId;
    }
    appDetails.providerId = providerId;
    appDetails.onChanged();
    return appDetails;
  }

  @Override public final Response parseResponse(InputStream source) throws IOException {
    return (EventResponse) JsonParser.parseFrom(EventResponse.PARSER, source);
  }

  /**
   * Lazily creates the shared event executor; the lock on ExecutorPool.class keeps two threads
   * from both creating one. Size comes from eventPoolSize, with 20 used for a missing holder, a
   * missing config or any value of 0 or below: 12 gives 12, and 0 gives 20.
   */
  @Override public final ExecutorService threadPool() {
    synchronized (ExecutorPool.class) {
    if (ExecutorPool.eventExecutor == null) {
      SdkHolder holder = ExecutorPool.sdkHolder;
      int poolSize;
      if (holder != null) {
        RemoteConfig remoteConfig = holder.configSource.remoteConfig();
        ThreadConfig threadConfig;
        if (remoteConfig.hasThreadConfig()) {
          threadConfig = remoteConfig.threadConfig;
          if (threadConfig == null) {
            threadConfig = ThreadConfig.DEFAULT_INSTANCE;
          }
        } else {
          threadConfig = null;
        }
        if (threadConfig != null) {
          poolSize = threadConfig.eventPoolSize;
        } else {
          poolSize = 0;
        }
        if (poolSize <= 0) {
          poolSize = 20;
        }
      } else {
        poolSize = 20;
      }
      // Named ev_trk and given a 10-second duration.
      ExecutorPool.eventExecutor = new TrackThreadPool(0, poolSize, 10L, TimeUnit.SECONDS, "ev_trk");
    }
    }
    return ExecutorPool.eventExecutor;
  }

  @Override public final BaseRequest self() {
    return this;
  }

  @Override public final String endpoint() {
    return "https://evt.adsdk.example/api/v1/event";
  }
}
