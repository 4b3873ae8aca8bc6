/*
 * Each get call asks both providers again and calls the module again. Whether the HttpClient or
 * LogService instances are shared therefore depends on how those bindings are scoped, not on this
 * class.
 */
package com.solrivia.bidservice.di;

import com.solrivia.bidservice.openrtb.BidWebService;
import com.solrivia.mobile.logservice.LogService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.ktor.client.HttpClient;

/**
 * Dagger factory that builds BidWebService from the HttpClient and LogService bindings through the
 * module.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesBidWebServiceFactory implements Factory<BidWebService> {
  private final BidServiceModule module;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<LogService> logServiceProvider;

  public BidServiceModule_ProvidesBidWebServiceFactory(BidServiceModule module,
      Provider<HttpClient> httpClientProvider, Provider<LogService> logServiceProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public BidWebService get() {
    // HttpClient is resolved before LogService, and both go straight to the module method with no
    // checks of their own.
    return providesBidWebService(module, httpClientProvider.get(), logServiceProvider.get());
  }

  public static BidServiceModule_ProvidesBidWebServiceFactory create(BidServiceModule module,
      Provider<HttpClient> httpClientProvider, Provider<LogService> logServiceProvider) {
    return new BidServiceModule_ProvidesBidWebServiceFactory(module, httpClientProvider, logServiceProvider);
  }

  /**
   * The static form lets generated component code call the module without a factory instance.
   */
  public static BidWebService providesBidWebService(BidServiceModule instance,
      HttpClient httpClient, LogService logService) {
    // Only the module's return value is null-checked; a null result raises a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesBidWebService(httpClient, logService));
  }
}
