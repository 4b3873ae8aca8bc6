/*
 * Dagger factory that combines a PingService with the LastRefreshIpTimestampHolder and passes both
 * to BidServiceModule.providesPingScheduler. PingService is resolved before the holder, and each
 * resolution runs whatever that provider needs first. get repeats this on every call and keeps no
 * scheduler.
 */
package com.solrivia.bidservice.di;

import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder;
import com.solrivia.mobile.pingScheduler.PingScheduler;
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
public final class BidServiceModule_ProvidesPingSchedulerFactory implements Factory<PingScheduler> {
  private final BidServiceModule module;

  private final Provider<PingService> pingServiceProvider;

  /**
   * The same holder type also feeds both device data service factories. The scheduler and the
   * device data code see the same timestamp only if that binding is scoped.
   */
  private final Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider;

  public BidServiceModule_ProvidesPingSchedulerFactory(BidServiceModule module,
      Provider<PingService> pingServiceProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    this.module = module;
    this.pingServiceProvider = pingServiceProvider;
    this.lastRefreshIpTimestampHolderProvider = lastRefreshIpTimestampHolderProvider;
  }

  @Override
  public PingScheduler get() {
    return providesPingScheduler(module, pingServiceProvider.get(), lastRefreshIpTimestampHolderProvider.get());
  }

  public static BidServiceModule_ProvidesPingSchedulerFactory create(BidServiceModule module,
      Provider<PingService> pingServiceProvider,
      Provider<LastRefreshIpTimestampHolder> lastRefreshIpTimestampHolderProvider) {
    return new BidServiceModule_ProvidesPingSchedulerFactory(module, pingServiceProvider, lastRefreshIpTimestampHolderProvider);
  }

  public static PingScheduler providesPingScheduler(BidServiceModule instance,
      PingService pingService,
      LastRefreshIpTimestampHolder lastRefreshIpTimestampHolder) {
    // A null scheduler from the module triggers a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesPingScheduler(pingService, lastRefreshIpTimestampHolder));
  }
}
