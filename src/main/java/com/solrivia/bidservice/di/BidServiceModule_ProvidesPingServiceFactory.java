/*
 * Dagger factory that turns the PingEventWebService binding into a PingService through
 * BidServiceModule.providesPingService. Each get call resolves the web service provider and then
 * calls the module, and no instance is cached here.
 */
package com.solrivia.bidservice.di;

import com.solrivia.mobile.pingWebService.PingEventWebService;
import com.solrivia.mobile.pingWebService.pingService.PingService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesPingServiceFactory implements Factory<PingService> {
  private final BidServiceModule module;

  /**
   * A provider is kept rather than an instance, so no web service is obtained until get runs.
   */
  private final Provider<PingEventWebService> pingEventWebServiceProvider;

  public BidServiceModule_ProvidesPingServiceFactory(BidServiceModule module,
      Provider<PingEventWebService> pingEventWebServiceProvider) {
    this.module = module;
    this.pingEventWebServiceProvider = pingEventWebServiceProvider;
  }

  @Override
  public PingService get() {
    return providesPingService(module, pingEventWebServiceProvider.get());
  }

  public static BidServiceModule_ProvidesPingServiceFactory create(BidServiceModule module,
      Provider<PingEventWebService> pingEventWebServiceProvider) {
    return new BidServiceModule_ProvidesPingServiceFactory(module, pingEventWebServiceProvider);
  }

  public static PingService providesPingService(BidServiceModule instance,
      PingEventWebService pingEventWebService) {
    // A null from the module is rejected with a NullPointerException instead of being passed on as
    // a PingService.
    return Preconditions.checkNotNullFromProvides(instance.providesPingService(pingEventWebService));
  }
}
