/*
 * Dagger factory that gets an AppDataService from BidServiceModule.providesAppDataService, feeding
 * it the Context binding. get reads the Context provider on each call and keeps no instance of its
 * own.
 */
package com.solrivia.bidservice.di;

import android.content.Context;

import com.solrivia.bidservice.AppDataService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesAppDataServiceFactory implements Factory<AppDataService> {
  /**
   * Module instance whose provides method does the real construction; it is held for the life of
   * the factory.
   */
  private final BidServiceModule module;

  private final Provider<Context> contextProvider;

  public BidServiceModule_ProvidesAppDataServiceFactory(BidServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDataService get() {
    return providesAppDataService(module, contextProvider.get());
  }

  public static BidServiceModule_ProvidesAppDataServiceFactory create(BidServiceModule module,
      Provider<Context> contextProvider) {
    return new BidServiceModule_ProvidesAppDataServiceFactory(module, contextProvider);
  }

  public static AppDataService providesAppDataService(BidServiceModule instance,
      Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches the caller.
    return Preconditions.checkNotNullFromProvides(instance.providesAppDataService(context));
  }
}
