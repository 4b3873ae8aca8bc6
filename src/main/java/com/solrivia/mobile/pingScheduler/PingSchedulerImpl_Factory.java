/*
 * Dagger factory that builds a new PingSchedulerImpl from a PingService and a
 * LastRefreshIpTimestampHolder. get() pulls both from their providers on each call and hands them
 * to newInstance, which holds the only constructor call.
 */
package com.solrivia.mobile.pingScheduler;

import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder;
import com.solrivia.mobile.pingWebService.pingService.PingService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class PingSchedulerImpl_Factory implements Factory<PingSchedulerImpl> {
  private final Provider<PingService> pingServiceProvider;

  private final Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider;

  public PingSchedulerImpl_Factory(Provider<PingService> pingServiceProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    this.pingServiceProvider = pingServiceProvider;
    this.lastRefreshIpTimestampHolderProvider = lastRefreshIpTimestampHolderProvider;
  }

  /**
   * Each call builds a separate PingSchedulerImpl; this factory caches nothing itself.
   */
  @Override
  public PingSchedulerImpl get() {
    return newInstance(pingServiceProvider.get(), lastRefreshIpTimestampHolderProvider.get());
  }

  public static PingSchedulerImpl_Factory create(Provider<PingService> pingServiceProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    return new PingSchedulerImpl_Factory(pingServiceProvider, lastRefreshIpTimestampHolderProvider);
  }

  /**
   * Argument order must match PingSchedulerImpl's constructor: ping service first, then timestamp
   * holder.
   */
  public static PingSchedulerImpl newInstance(PingService pingService,
      LastRefreshIpTimestampHolder lastRefreshIpTimestampHolder) {
    return new PingSchedulerImpl(pingService, lastRefreshIpTimestampHolder);
  }
}
