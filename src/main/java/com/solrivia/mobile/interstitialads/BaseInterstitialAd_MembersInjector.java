/*
 * Dagger-generated injector that fills a BaseInterstitialAd's four service fields after the object
 * already exists. The component builds it through create, with one Provider per field, and then
 * calls injectMembers, which asks each provider for a value and passes it to the matching static
 * setter. Whether a get() returns a shared instance or a new one depends on the binding behind
 * that provider, not on this class.
 */
package com.solrivia.mobile.interstitialads;

import com.solrivia.bidservice.BidService;
import com.solrivia.bidservice.DeviceDataService;
import com.solrivia.bidservice.ResponseCache;
import com.solrivia.credentials.LogService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

/**
 * Sets BaseInterstitialAd's @Inject fields, in the order deviceDataService, bidService,
 * responseCache, logService.
 */
@DaggerGenerated
@QualifierMetadata
public final class BaseInterstitialAd_MembersInjector implements MembersInjector<BaseInterstitialAd> {
  private final Provider<DeviceDataService> deviceDataServiceProvider;

  private final Provider<BidService> bidServiceProvider;

  private final Provider<ResponseCache> responseCacheProvider;

  private final Provider<LogService> logServiceProvider;

  /**
   * The providers are stored here but not resolved, so nothing is built until injectMembers runs.
   */
  public BaseInterstitialAd_MembersInjector(Provider<DeviceDataService> deviceDataServiceProvider,
      Provider<BidService> bidServiceProvider, Provider<ResponseCache> responseCacheProvider,
      Provider<LogService> logServiceProvider) {
    this.deviceDataServiceProvider = deviceDataServiceProvider;
    this.bidServiceProvider = bidServiceProvider;
    this.responseCacheProvider = responseCacheProvider;
    this.logServiceProvider = logServiceProvider;
  }

  public static MembersInjector<BaseInterstitialAd> create(
      Provider<DeviceDataService> deviceDataServiceProvider, Provider<BidService> bidServiceProvider,
      Provider<ResponseCache> responseCacheProvider, Provider<LogService> logServiceProvider) {
    return new BaseInterstitialAd_MembersInjector(deviceDataServiceProvider, bidServiceProvider, responseCacheProvider, logServiceProvider);
  }

  /**
   * Calls get() on every provider each time, so injecting two ads asks each binding twice; if a
   * provider throws, the fields before it are already set and the ones after it stay unset.
   */
  @Override
  public void injectMembers(BaseInterstitialAd instance) {
    injectDeviceDataService(instance, deviceDataServiceProvider.get());
    injectBidService(instance, bidServiceProvider.get());
    injectResponseCache(instance, responseCacheProvider.get());
    injectLogService(instance, logServiceProvider.get());
  }

  @InjectedFieldSignature("com.solrivia.mobile.interstitialads.BaseInterstitialAd.deviceDataService")
  public static void injectDeviceDataService(BaseInterstitialAd instance,
      DeviceDataService deviceDataService) {
    instance.deviceDataService = deviceDataService;
  }

  @InjectedFieldSignature("com.solrivia.mobile.interstitialads.BaseInterstitialAd.bidService")
  public static void injectBidService(BaseInterstitialAd instance, BidService bidService) {
    instance.bidService = bidService;
  }

  @InjectedFieldSignature("com.solrivia.mobile.interstitialads.BaseInterstitialAd.responseCache")
  public static void injectResponseCache(BaseInterstitialAd instance, ResponseCache responseCache) {
    instance.responseCache = responseCache;
  }

  @InjectedFieldSignature("com.solrivia.mobile.interstitialads.BaseInterstitialAd.logService")
  public static void injectLogService(BaseInterstitialAd instance, LogService logService) {
    instance.logService = logService;
  }
}
