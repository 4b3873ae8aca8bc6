package com.solrivia.mobile.eventService.sendEventService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import network.AdService;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SendEventServiceImpl_Factory implements Factory<SendEventServiceImpl> {
  // Despite its name, this provider supplies an AdService.
  private final Provider<AdService> httpClientProvider;

  public SendEventServiceImpl_Factory(Provider<AdService> httpClientProvider) {
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SendEventServiceImpl get() {
    return newInstance(httpClientProvider.get());
  }

  public static SendEventServiceImpl_Factory create(Provider<AdService> httpClientProvider) {
    return new SendEventServiceImpl_Factory(httpClientProvider);
  }

  public static SendEventServiceImpl newInstance(AdService httpClient) {
    return new SendEventServiceImpl(httpClient);
  }
}
