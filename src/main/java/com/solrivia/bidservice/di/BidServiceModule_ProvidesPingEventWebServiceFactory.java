package com.solrivia.bidservice.di;

import com.solrivia.mobile.pingWebService.PingEventWebService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import http.AdService;

/**
 * Dagger factory that builds PingEventWebService from the AdService binding. PingService depends
 * on its result.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesPingEventWebServiceFactory implements Factory<PingEventWebService> {
  private final BidServiceModule module;

  private final Provider<AdService> httpClientProvider;

  public BidServiceModule_ProvidesPingEventWebServiceFactory(BidServiceModule module,
      Provider<AdService> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public PingEventWebService get() {
    // The AdService provider is asked on every call, and nothing is kept here.
    return providesPingEventWebService(module, httpClientProvider.get());
  }

  public static BidServiceModule_ProvidesPingEventWebServiceFactory create(BidServiceModule module,
      Provider<AdService> httpClientProvider) {
    return new BidServiceModule_ProvidesPingEventWebServiceFactory(module, httpClientProvider);
  }

  public static PingEventWebService providesPingEventWebService(BidServiceModule instance,
      AdService httpClient) {
    // A null from the module throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesPingEventWebService(httpClient));
  }
}
