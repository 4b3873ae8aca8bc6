/*
 * Fills four fields of an existing BannerView from Dagger providers: response cache, bid service,
 * log service and session logger. The constructor only stores the providers, and nothing is
 * fetched until injectMembers. That method calls each provider once per instance and hands the
 * value to the matching static inject method. The static methods also let generated component code
 * set a single field with a value it already holds.
 */
package com.solrivia.mobile.bannerads;

import com.solrivia.bidservice.BidService;
import com.solrivia.bidservice.ResponseCache;
import com.solrivia.credentials.LogService;
import com.solrivia.credentials.SessionLoggerService;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BannerView_MembersInjector implements MembersInjector<BannerView> {
  // The injector holds providers rather than values, so each injectMembers call obtains its
  // dependencies at the moment the view is injected.
  private final Provider<ResponseCache> responseCacheProvider;

  private final Provider<BidService> bidServiceProvider;

  private final Provider<LogService> logServiceProvider;

  private final Provider<SessionLoggerService> sessionLoggerServiceProvider;

  public BannerView_MembersInjector(Provider<ResponseCache> responseCacheProvider,
      Provider<BidService> bidServiceProvider, Provider<LogService> logServiceProvider,
      Provider<SessionLoggerService> sessionLoggerServiceProvider) {
    this.responseCacheProvider = responseCacheProvider;
    this.bidServiceProvider = bidServiceProvider;
    this.logServiceProvider = logServiceProvider;
    this.sessionLoggerServiceProvider = sessionLoggerServiceProvider;
  }

  public static MembersInjector<BannerView> create(Provider<ResponseCache> responseCacheProvider,
      Provider<BidService> bidServiceProvider, Provider<LogService> logServiceProvider,
      Provider<SessionLoggerService> sessionLoggerServiceProvider) {
    return new BannerView_MembersInjector(responseCacheProvider, bidServiceProvider, logServiceProvider, sessionLoggerServiceProvider);
  }

  @Override
  public void injectMembers(BannerView instance) {
    // The four assignments run in a fixed order: cache, bid service, log service, session logger.
    // If a provider's get throws, the later fields stay unset on that instance.
    injectResponseCache(instance, responseCacheProvider.get());
    injectBidService(instance, bidServiceProvider.get());
    injectLogService(instance, logServiceProvider.get());
    injectSessionLoggerService(instance, sessionLoggerServiceProvider.get());
  }

  @InjectedFieldSignature("com.solrivia.mobile.bannerads.BannerView.responseCache")
  public static void injectResponseCache(BannerView instance, ResponseCache responseCache) {
    // This class assigns the field directly from another class in the same package, so
    // BannerView's field cannot be private.
    instance.responseCache = responseCache;
  }

  @InjectedFieldSignature("com.solrivia.mobile.bannerads.BannerView.bidService")
  public static void injectBidService(BannerView instance, BidService bidService) {
    instance.bidService = bidService;
  }

  @InjectedFieldSignature("com.solrivia.mobile.bannerads.BannerView.logService")
  public static void injectLogService(BannerView instance, LogService logService) {
    instance.logService = logService;
  }

  @InjectedFieldSignature("com.solrivia.mobile.bannerads.BannerView.sessionLoggerService")
  public static void injectSessionLoggerService(BannerView instance,
      SessionLoggerService sessionLoggerService) {
    // Any value already in the field is overwritten, so calling injectMembers twice replaces all
    // four fields.
    instance.sessionLoggerService = sessionLoggerService;
  }
}
