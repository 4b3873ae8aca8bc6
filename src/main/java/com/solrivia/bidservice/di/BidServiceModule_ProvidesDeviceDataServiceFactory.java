/*
 * Dagger factory that produces the DeviceDataService binding through
 * BidServiceModule.providesDeviceDataService, using the Context and LastRefreshIpTimestampHolder
 * bindings. It takes the same two inputs as the constructor-based AndroidDeviceDataService factory
 * but routes them through the module, so DeviceDataService consumers receive whatever
 * implementation the module returns. get resolves both providers on each call and stores nothing.
 */
package com.solrivia.bidservice.di;

import android.content.Context;

import com.solrivia.bidservice.DeviceDataService;
import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesDeviceDataServiceFactory implements Factory<DeviceDataService> {
  private final BidServiceModule module;

  private final Provider<Context> contextProvider;

  private final Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider;

  public BidServiceModule_ProvidesDeviceDataServiceFactory(BidServiceModule module,
      Provider<Context> contextProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.lastRefreshIpTimestampHolderProvider = lastRefreshIpTimestampHolderProvider;
  }

  @Override
  public DeviceDataService get() {
    return providesDeviceDataService(module, contextProvider.get(), lastRefreshIpTimestampHolderProvider.get());
  }

  /**
   * create is the static route generated code uses, and it resolves no provider.
   */
  public static BidServiceModule_ProvidesDeviceDataServiceFactory create(BidServiceModule module,
      Provider<Context> contextProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    return new BidServiceModule_ProvidesDeviceDataServiceFactory(module, contextProvider, lastRefreshIpTimestampHolderProvider);
  }

  public static DeviceDataService providesDeviceDataService(BidServiceModule instance,
      Context context, LastRefreshIpTimestampHolder lastRefreshIpTimestampHolder) {
    // The module result is null-checked, so a null becomes a NullPointerException at this call
    // rather than later, when the BidService factory consumes the device data service.
    return Preconditions.checkNotNullFromProvides(instance.providesDeviceDataService(context, lastRefreshIpTimestampHolder));
  }
}
