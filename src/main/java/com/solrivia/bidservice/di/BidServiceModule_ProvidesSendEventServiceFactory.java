package com.solrivia.bidservice.di;

import com.solrivia.mobile.eventService.sendEventService.SendEventService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import http.AdService;

/**
 * Dagger factory that builds SendEventService from the AdService binding. The EventService factory
 * depends on its result.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesSendEventServiceFactory implements Factory<SendEventService> {
  private final BidServiceModule module;

  private final Provider<AdService> httpClientProvider;

  public BidServiceModule_ProvidesSendEventServiceFactory(BidServiceModule module,
      Provider<AdService> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SendEventService get() {
    // The AdService provider is queried on each call.
    return providesSendEventService(module, httpClientProvider.get());
  }

  public static BidServiceModule_ProvidesSendEventServiceFactory create(BidServiceModule module,
      Provider<AdService> httpClientProvider) {
    return new BidServiceModule_ProvidesSendEventServiceFactory(module, httpClientProvider);
  }

  public static SendEventService providesSendEventService(BidServiceModule instance,
      AdService httpClient) {
    // A null from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesSendEventService(httpClient));
  }
}
