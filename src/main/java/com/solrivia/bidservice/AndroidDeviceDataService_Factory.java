/*
 * Dagger factory for AndroidDeviceDataService, which it builds through the class's constructor
 * rather than through a module method. Each get call asks both providers for a Context and a
 * LastRefreshIpTimestampHolder and passes them to newInstance. The factory keeps no instance of
 * its own.
 */
package com.solrivia.bidservice;

import android.content.Context;

import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class AndroidDeviceDataService_Factory implements Factory<AndroidDeviceDataService> {
  private final Provider<Context> contextProvider;

  private final Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider;

  public AndroidDeviceDataService_Factory(Provider<Context> contextProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    this.contextProvider = contextProvider;
    this.lastRefreshIpTimestampHolderProvider = lastRefreshIpTimestampHolderProvider;
  }

  @Override
  public AndroidDeviceDataService get() {
    // Context is resolved first and the timestamp holder second, both before the constructor runs,
    // so a failure in either provider means no service is built.
    return newInstance(contextProvider.get(), lastRefreshIpTimestampHolderProvider.get());
  }

  public static AndroidDeviceDataService_Factory create(
      Provider<Context> contextProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    return new AndroidDeviceDataService_Factory(contextProvider, lastRefreshIpTimestampHolderProvider);
  }

  public static AndroidDeviceDataService newInstance(Context context,
      LastRefreshIpTimestampHolder lastRefreshIpTimestampHolder) {
    return new AndroidDeviceDataService(context, lastRefreshIpTimestampHolder);
  }
}
