/*
 * Dagger members injector that fills a NativeAd's bid service, response cache and log service
 * fields. It keeps one provider per field, and each injectMembers call calls get() on every
 * provider and assigns the results in that order through the static inject methods. Callers can
 * also use those methods to set a single field.
 */
package com.solrivia.mobile.nativeads;

import com.solrivia.bidservice.BidService;
import com.solrivia.bidservice.ResponseCache;
import com.solrivia.credentials.LogService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
public final class NativeAd_MembersInjector implements MembersInjector<NativeAd> {
  private final Provider<BidService> bidServiceProvider;

  private final Provider<ResponseCache> responseCacheProvider;

  private final Provider<LogService> logServiceProvider;

  public NativeAd_MembersInjector(Provider<BidService> bidServiceProvider,
      Provider<ResponseCache> responseCacheProvider, Provider<LogService> logServiceProvider) {
    this.bidServiceProvider = bidServiceProvider;
    this.responseCacheProvider = responseCacheProvider;
    this.logServiceProvider = logServiceProvider;
  }

  /**
   * Static factory with the same argument order as the constructor.
   */
  public static MembersInjector<NativeAd> create(Provider<BidService> bidServiceProvider,
      Provider<ResponseCache> responseCacheProvider, Provider<LogService> logServiceProvider) {
    return new NativeAd_MembersInjector(bidServiceProvider, responseCacheProvider, logServiceProvider);
  }

  @Override
  public void injectMembers(NativeAd instance) {
    // No null checks: whatever a provider returns, including null, is written straight into the
    // field.
    injectBidService(instance, bidServiceProvider.get());
    injectResponseCache(instance, responseCacheProvider.get());
    injectLogService(instance, logServiceProvider.get());
  }

  /**
   * The annotation names the NativeAd field this method writes; that field must be accessible from
   * this package for the assignment to compile.
   */
  @InjectedFieldSignature("com.solrivia.mobile.nativeads.NativeAd.bidService")
  public static void injectBidService(NativeAd instance, BidService bidService) {
    instance.bidService = bidService;
  }

  @InjectedFieldSignature("com.solrivia.mobile.nativeads.NativeAd.responseCache")
  public static void injectResponseCache(NativeAd instance, ResponseCache responseCache) {
    instance.responseCache = responseCache;
  }

  @InjectedFieldSignature("com.solrivia.mobile.nativeads.NativeAd.logService")
  public static void injectLogService(NativeAd instance, LogService logService) {
    instance.logService = logService;
  }
}
