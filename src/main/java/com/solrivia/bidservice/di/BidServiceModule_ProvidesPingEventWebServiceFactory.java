/*
 * Feeds the ping chain: the PingService factory takes a PingEventWebService provider, and the
 * PingScheduler factory in turn takes a PingService provider together with the timestamp holder.
 */
package com.solrivia.bidservice.di;

import com.solrivia.mobile.pingWebService.PingEventWebService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.ktor.client.HttpClient;

/**
 * Dagger factory that builds PingEventWebService from the HttpClient binding. PingService depends
 * on its result.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesPingEventWebServiceFactory implements Factory<PingEventWebService> {
  private final BidServiceModule module;

  /**
   * Source of the HttpClient passed to the module; only the provider is stored, never the client
   * itself.
   */
  private final Provider<HttpClient> httpClientProvider;

  public BidServiceModule_ProvidesPingEventWebServiceFactory(BidServiceModule module,
      Provider<HttpClient> httpClientProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
  }

  @Override
  public PingEventWebService get() {
    // The HttpClient provider is asked on every call, and nothing is kept here.
    return providesPingEventWebService(module, httpClientProvider.get());
  }

  /**
   * Static builder used by generated code; it only stores its arguments.
   */
  public static BidServiceModule_ProvidesPingEventWebServiceFactory create(BidServiceModule module,
      Provider<HttpClient> httpClientProvider) {
    return new BidServiceModule_ProvidesPingEventWebServiceFactory(module, httpClientProvider);
  }

  public static PingEventWebService providesPingEventWebService(BidServiceModule instance,
      HttpClient httpClient) {
    // The module's return value is null-checked, so a null becomes a NullPointerException before
    // any PingService could receive it.
    return Preconditions.checkNotNullFromProvides(instance.providesPingEventWebService(httpClient));
  }
}
