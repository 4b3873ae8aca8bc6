/*
 * Dagger factory that assembles a BidService from five bindings: the bid web service, app data,
 * device data, response cache and the bid success log holder. get asks each provider once, in that
 * order, and hands the results to BidServiceModule.providesBidService, which does the actual
 * construction. Every dependency is fully resolved before the module method is called, and no
 * result is kept between calls.
 */
package com.solrivia.bidservice.di;

import com.solrivia.bidservice.AppDataService;
import com.solrivia.bidservice.BidService;
import com.solrivia.bidservice.DeviceDataService;
import com.solrivia.bidservice.ResponseCache;
import com.solrivia.bidservice.openrtb.BidWebService;
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class BidServiceModule_ProvidesBidServiceFactory implements Factory<BidService> {
  private final BidServiceModule module;

  private final Provider<BidWebService> bidWebServiceProvider;

  private final Provider<AppDataService> appDataServiceProvider;

  private final Provider<DeviceDataService> deviceDataServiceProvider;

  private final Provider<ResponseCache> responseCacheProvider;

  private final Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider;

  /**
   * The constructor only stores the providers, and nothing is resolved until get is called.
   */
  public BidServiceModule_ProvidesBidServiceFactory(BidServiceModule module,
      Provider<BidWebService> bidWebServiceProvider,
      Provider<AppDataService> appDataServiceProvider,
      Provider<DeviceDataService> deviceDataServiceProvider,
      Provider<ResponseCache> responseCacheProvider,
      Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider) {
    this.module = module;
    this.bidWebServiceProvider = bidWebServiceProvider;
    this.appDataServiceProvider = appDataServiceProvider;
    this.deviceDataServiceProvider = deviceDataServiceProvider;
    this.responseCacheProvider = responseCacheProvider;
    this.bidSuccessLogHolderProvider = bidSuccessLogHolderProvider;
  }

  @Override
  public BidService get() {
    // The argument order must match the module method's parameters. All five types differ, so a
    // swapped pair fails to compile rather than routing a dependency to the wrong parameter.
    return providesBidService(module, bidWebServiceProvider.get(), appDataServiceProvider.get(), deviceDataServiceProvider.get(), responseCacheProvider.get(), bidSuccessLogHolderProvider.get());
  }

  /**
   * Static entry that generated code uses to build the factory; it only forwards to the
   * constructor.
   */
  public static BidServiceModule_ProvidesBidServiceFactory create(BidServiceModule module,
      Provider<BidWebService> bidWebServiceProvider,
      Provider<AppDataService> appDataServiceProvider,
      Provider<DeviceDataService> deviceDataServiceProvider,
      Provider<ResponseCache> responseCacheProvider,
      Provider<BidSuccessLogHolder> bidSuccessLogHolderProvider) {
    return new BidServiceModule_ProvidesBidServiceFactory(module, bidWebServiceProvider, appDataServiceProvider, deviceDataServiceProvider, responseCacheProvider, bidSuccessLogHolderProvider);
  }

  public static BidService providesBidService(BidServiceModule instance,
      BidWebService bidWebService, AppDataService appDataService,
      DeviceDataService deviceDataService, ResponseCache responseCache,
      BidSuccessLogHolder bidSuccessLogHolder) {
    // A null from the module method becomes a NullPointerException here instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.providesBidService(bidWebService, appDataService, deviceDataService, responseCache, bidSuccessLogHolder));
  }
}
