package com.solrivia.mobile.pingWebService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.ktor.client.HttpClient;

/**
 * Creates one PingEventWebServiceImpl per get() and takes the HttpClient from the provider each
 * time.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PingEventWebServiceImpl_Factory implements Factory<PingEventWebServiceImpl> {
  private final Provider<HttpClient> httpClientProvider;

  public PingEventWebServiceImpl_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public PingEventWebServiceImpl get() {
    return newInstance(httpClientProvider.get());
  }

  public static PingEventWebServiceImpl_Factory create(Provider<HttpClient> httpClientProvider) {
    return new PingEventWebServiceImpl_Factory(httpClientProvider);
  }

  /**
   * Direct construction path. Keep it in step with the constructor's single HttpClient parameter.
   */
  public static PingEventWebServiceImpl newInstance(HttpClient httpClient) {
    return new PingEventWebServiceImpl(httpClient);
  }
}
