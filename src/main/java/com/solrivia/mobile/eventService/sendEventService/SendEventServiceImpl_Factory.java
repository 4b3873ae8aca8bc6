/*
 * Produces SendEventServiceImpl objects, each wrapping a Ktor HttpClient obtained from a provider.
 * get fetches the client and forwards it to newInstance, which calls the constructor, and create
 * wraps a provider in a new factory.
 */
package com.solrivia.mobile.eventService.sendEventService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.ktor.client.HttpClient;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SendEventServiceImpl_Factory implements Factory<SendEventServiceImpl> {
  // Despite its name, this provider supplies an HttpClient.
  private final Provider<HttpClient> httpClientProvider;

  public SendEventServiceImpl_Factory(Provider<HttpClient> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SendEventServiceImpl get() {
    // A new SendEventServiceImpl is built on every get call, while whether the HttpClient is
    // shared depends on the provider.
    return newInstance(httpClientProvider.get());
  }

  public static SendEventServiceImpl_Factory create(Provider<HttpClient> httpClientProvider) {
    return new SendEventServiceImpl_Factory(httpClientProvider);
  }

  public static SendEventServiceImpl newInstance(HttpClient httpClient) {
    return new SendEventServiceImpl(httpClient);
  }
}
