/*
 * Dagger factory for the ResponseCache binding, which the module creates with no inputs. get calls
 * BidServiceModule.providesResponseCache on every call, so whether BidService instances share one
 * cache is decided by scoping outside this factory.
 */
package com.solrivia.bidservice.di;

import com.solrivia.bidservice.ResponseCache;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesResponseCacheFactory implements Factory<ResponseCache> {
  private final BidServiceModule module;

  public BidServiceModule_ProvidesResponseCacheFactory(BidServiceModule module) {
    this.module = module;
  }

  @Override
  public ResponseCache get() {
    return providesResponseCache(module);
  }

  public static BidServiceModule_ProvidesResponseCacheFactory create(BidServiceModule module) {
    return new BidServiceModule_ProvidesResponseCacheFactory(module);
  }

  public static ResponseCache providesResponseCache(BidServiceModule instance) {
    // A null cache from the module causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesResponseCache());
  }
}
