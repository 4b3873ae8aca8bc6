/*
 * Dagger factory for the LastRefreshIpTimestampHolder binding, which the module provides with no
 * dependencies. get calls BidServiceModule.providesLastRefreshIpTimestampHolder each time and
 * keeps nothing. Whether the device data service and the ping scheduler share one holder therefore
 * depends on scoping applied outside this class.
 */
package com.solrivia.bidservice.di;

import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesLastRefreshIpTimestampHolderFactory implements Factory<LastRefreshIpTimestampHolder> {
  private final BidServiceModule module;

  public BidServiceModule_ProvidesLastRefreshIpTimestampHolderFactory(BidServiceModule module) {
    this.module = module;
  }

  @Override
  public LastRefreshIpTimestampHolder get() {
    return providesLastRefreshIpTimestampHolder(module);
  }

  public static BidServiceModule_ProvidesLastRefreshIpTimestampHolderFactory create(
      BidServiceModule module) {
    return new BidServiceModule_ProvidesLastRefreshIpTimestampHolderFactory(module);
  }

  public static LastRefreshIpTimestampHolder providesLastRefreshIpTimestampHolder(
      BidServiceModule instance) {
    // A null holder from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesLastRefreshIpTimestampHolder());
  }
}
