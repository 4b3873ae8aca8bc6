/*
 * Part of the event path: the SendEventService built here is one of the three inputs the
 * EventService factory resolves, alongside a Context and an EventServiceParamsProvider.
 */
package com.solrivia.bidservice.di;

import com.solrivia.mobile.eventService.sendEventService.SendEventService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.ktor.client.HttpClient;

/**
 * Dagger factory that builds SendEventService from the HttpClient binding. The EventService factory
 * depends on its result.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesSendEventServiceFactory implements Factory<SendEventService> {
  private final BidServiceModule module;

  /**
   * Only the provider is kept, so the HttpClient is looked up when get runs rather than at
   * construction.
   */
  private final Provider<HttpClient> httpClientProvider;

  public BidServiceModule_ProvidesSendEventServiceFactory(BidServiceModule module,
      Provider<HttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public SendEventService get() {
    // The HttpClient provider is queried on each call.
    return providesSendEventService(module, httpClientProvider.get());
  }

  /**
   * Static route for generated code; it does not touch the provider.
   */
  public static BidServiceModule_ProvidesSendEventServiceFactory create(BidServiceModule module,
      Provider<HttpClient> httpClientProvider) {
    return new BidServiceModule_ProvidesSendEventServiceFactory(module, httpClientProvider);
  }

  public static SendEventService providesSendEventService(BidServiceModule instance,
      HttpClient httpClient) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // sender never reaches EventService construction.
    return Preconditions.checkNotNullFromProvides(instance.providesSendEventService(httpClient));
  }
}
