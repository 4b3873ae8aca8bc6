/*
 * Dagger factory for DefaultPingService: get() takes a PingEventWebService from the provider and
 * passes it to newInstance, which calls the constructor.
 */
package com.solrivia.mobile.pingWebService.pingService;

import com.solrivia.mobile.pingWebService.PingEventWebService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultPingService_Factory implements Factory<DefaultPingService> {
  private final Provider<PingEventWebService> pingEventWebServiceProvider;

  public DefaultPingService_Factory(
      Provider<PingEventWebService> pingEventWebServiceProvider) {
    this.pingEventWebServiceProvider = pingEventWebServiceProvider;
  }

  /**
   * No instance is cached here, so each call builds a new service.
   */
  @Override
  public DefaultPingService get() {
    return newInstance(pingEventWebServiceProvider.get());
  }

  public static DefaultPingService_Factory create(
      Provider<PingEventWebService> pingEventWebServiceProvider) {
    return new DefaultPingService_Factory(pingEventWebServiceProvider);
  }

  /**
   * Lets callers build the service without a provider, through the same single-argument
   * constructor.
   */
  public static DefaultPingService newInstance(PingEventWebService pingEventWebService) {
    return new DefaultPingService(pingEventWebService);
  }
}
