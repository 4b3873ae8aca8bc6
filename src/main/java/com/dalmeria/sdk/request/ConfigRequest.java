/*
 * Sends the SDK configuration request. buildRequest packs the four parts prepared by
 * BaseRequest.send() into a Config message, and responses are read as ConfigResponse. Calls run on
 * one lazily created executor kept in ExecutorPool.configExecutor, which all ConfigRequest
 * instances share.
 */
package com.dalmeria.sdk.request;

import android.content.Context;

import com.dalmeria.sdk.common.Params;
import com.dalmeria.sdk.config.ConfigCallback;
import com.dalmeria.sdk.core.SdkHolder;
import com.dalmeria.sdk.message.ExceptionFactory;
import com.dalmeria.sdk.message.JsonParser;
import com.dalmeria.sdk.message.Response;
import com.dalmeria.sdk.settings.AppDetails;
import com.dalmeria.sdk.settings.Config;
import com.dalmeria.sdk.settings.ConfigBuilder;
import com.dalmeria.sdk.settings.ConfigResponse;
import com.dalmeria.sdk.settings.DeviceInfo;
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

public final class ConfigRequest extends BaseRequest {

  /**
   * The ConfigCallback is passed up as the request extras.
   */
  public ConfigRequest(Context context, Params params, long appId, ConfigCallback callback) {
    super(context, params, appId, callback);
  }

  @Override public final Response buildRequest(DeviceInfo deviceInfo, PublisherInfo publisherInfo,
      AppDetails commonParams, RequestMeta meta) {

    ConfigBuilder builder = new ConfigBuilder();
    builder.deviceInfo = deviceInfo.build();
    builder.onChanged();
    builder.publisherInfo = publisherInfo.build();
    builder.onChanged();
    builder.sdk = commonParams.build();
    builder.onChanged();
    builder.meta = meta.build();
    builder.onChanged();

    // Config is created from the builder and then given each part explicitly before onBuilt is
    // called.
    Config result = new Config(builder);
    result.deviceInfo = builder.deviceInfo;
    result.publisherInfo = builder.publisherInfo;
    result.sdk = builder.sdk;
    result.meta = builder.meta;
    builder.onBuilt();

    // An incomplete message throws instead of being returned for sending.
    if (!result.isInitialized()) {
      throw ExceptionFactory.newUninitializedException(result);
    }

    return result;
  }

  @Override public final Response parseResponse(InputStream source) throws IOException {
    return (ConfigResponse) JsonParser.parseFrom(ConfigResponse.PARSER, source);
  }

  /**
   * Creates the executor on first use and reuses it after that. Pool size comes from the remote
   * thread config's configPoolSize. A missing SdkHolder, a missing thread config or a value of 0
   * or below gives 20, so a configured 8 yields 8 and -1 yields 20.
   */
  @Override public final ExecutorService threadPool() {
    if (ExecutorPool.configExecutor == null) {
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
          poolSize = threadConfig.configPoolSize;
        } else {
          poolSize = 0;
        }
        if (poolSize <= 0) {
          poolSize = 20;
        }
      } else {
        poolSize = 20;
      }
      // Named cfg_report and given a 10-second duration.
      ExecutorPool.configExecutor = new TrackThreadPool(0, poolSize, 10L, TimeUnit.SECONDS, "cfg_report");
    }
    return ExecutorPool.configExecutor;
  }

  @Override public final BaseRequest self() {
    return this;
  }

  @Override public final String endpoint() {
    return "https://cfg.adsdk.example/api/v1/config";
  }
}
