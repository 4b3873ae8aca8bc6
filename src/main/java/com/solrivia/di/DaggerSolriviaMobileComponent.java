/*
 * Builds the SDK's object graph with Dagger: a factory takes a Context and an SdkPlugin, creates
 * one object of each of the four module classes, and constructs a component that wires every
 * binding into a provider field. Every service binding except DefaultLogService and
 * EventServiceParamsProvider is wrapped in DoubleCheck, so nothing is built until it is first
 * requested, and after that the same object comes back for the life of the component. The public
 * methods either hand out those instances or push them into Initialization and the ad classes. The
 * two initialize methods must run in order, because later providers capture fields assigned
 * earlier.
 */
package com.solrivia.di;

import android.content.Context;

import com.solrivia.bidservice.AppDataService;
import com.solrivia.bidservice.BidService;
import com.solrivia.bidservice.DeviceDataService;
import com.solrivia.bidservice.ResponseCache;
import com.solrivia.bidservice.di.BidServiceModule;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesAppDataServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesBidServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesBidWebServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesDeviceDataServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesEventServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesLastRefreshIpTimestampHolderFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesPingEventWebServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesPingSchedulerFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesPingServiceFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesResponseCacheFactory;
import com.solrivia.bidservice.di.BidServiceModule_ProvidesSendEventServiceFactory;
import com.solrivia.bidservice.openrtb.BidWebService;
import com.solrivia.credentials.CredentialsService;
import com.solrivia.credentials.LogService;
import com.solrivia.credentials.LogService_Factory;
import com.solrivia.credentials.MediationWebService;
import com.solrivia.credentials.SdkConfigProvider;
import com.solrivia.credentials.SdkLogDatabaseService;
import com.solrivia.credentials.SdkLogWebService;
import com.solrivia.credentials.SdkPlugin;
import com.solrivia.credentials.SessionLoggerService;
import com.solrivia.credentials.SessionLoggerService_Factory;
import com.solrivia.credentials.di.RotatorModule;
import com.solrivia.credentials.di.RotatorModule_ProvidesCredentialsServiceFactory;
import com.solrivia.credentials.di.RotatorModule_ProvidesMediationWebServiceFactory;
import com.solrivia.credentials.di.RotatorModule_ProvidesSdkConfigProviderFactory;
import com.solrivia.credentials.di.RotatorModule_ProvidesSdkLogDatabaseServiceFactory;
import com.solrivia.credentials.di.RotatorModule_ProvidesSdkLogWebServiceFactory;
import com.solrivia.mobile.Initialization;
import com.solrivia.mobile.Initialization_MembersInjector;
import com.solrivia.mobile.bannerads.BannerView;
import com.solrivia.mobile.bannerads.BannerView_MembersInjector;
import com.solrivia.mobile.eventService.EventServiceParamsProvider;
import com.solrivia.mobile.eventService.EventServiceParamsProvider_Factory;
import com.solrivia.mobile.eventService.eventService.EventService;
import com.solrivia.mobile.eventService.sendEventService.SendEventService;
import com.solrivia.mobile.interstitialads.BaseInterstitialAd;
import com.solrivia.mobile.interstitialads.BaseInterstitialAd_MembersInjector;
import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder;
import com.solrivia.mobile.logservice.DefaultLogService;
import com.solrivia.mobile.logservice.DefaultLogService_Factory;
import com.solrivia.mobile.logservice.LoggingUtils;
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder;
import com.solrivia.mobile.nativeads.NativeAd;
import com.solrivia.mobile.nativeads.NativeAd_MembersInjector;
import com.solrivia.mobile.pingScheduler.PingScheduler;
import com.solrivia.mobile.pingWebService.PingEventWebService;
import com.solrivia.mobile.pingWebService.pingService.PingService;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.DoubleCheck;

import io.ktor.client.HttpClient;

import kotlinx.serialization.json.Json;

@DaggerGenerated
public final class DaggerSolriviaMobileComponent {
  private DaggerSolriviaMobileComponent() {
  }

  /**
   * Callers obtain the factory here and build components through it; each call returns a new
   * factory that holds no state.
   */
  public static SolriviaMobileComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements SolriviaMobileComponent.Factory {
    @Override
    public SolriviaMobileComponent create(Context context, SdkPlugin plugin) {
      // A null context or plugin fails fast with a NullPointerException before any wiring starts.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(plugin);
      // Each component gets its own fresh module objects, and the DoubleCheck caches live in the
      // component, so two components built here share no service instances.
      return new SolriviaMobileComponentImpl(new BidServiceModule(), new NetworkModule(), new RotatorModule(), new LoggingModule(), context, plugin);
    }
  }

  /**
   * Holds one provider per binding; the fields are package-visible and are assigned only by the
   * two initialize methods.
   */
  private static final class SolriviaMobileComponentImpl implements SolriviaMobileComponent {
    private final SolriviaMobileComponentImpl solriviaMobileComponentImpl = this;

    /**
     * Wraps the Context passed to the factory, so get() returns that same object every time.
     */
    Provider<Context> contextProvider;

    Provider<Json> providesJsonProvider;

    /**
     * One HttpClient per component, shared by the mediation, SDK log, bid, ping-event and
     * send-event web services.
     */
    Provider<HttpClient> providesHttpClientProvider;

    Provider<SdkPlugin> pluginProvider;

    /**
     * One config object, read by both web services in the credentials package.
     */
    Provider<SdkConfigProvider> providesSdkConfigProvider;

    Provider<MediationWebService> providesMediationWebServiceProvider;

    Provider<CredentialsService> providesCredentialsServiceProvider;

    Provider<SdkLogWebService> providesSdkLogWebServiceProvider;

    Provider<SdkLogDatabaseService> providesSdkLogDatabaseServiceProvider;

    /**
     * This is com.solrivia.credentials.LogService. The field below holds the separate
     * com.solrivia.mobile.logservice.LogService, so keep the two apart when wiring.
     */
    Provider<LogService> logServiceProvider;

    /**
     * The same cache instance is injected into BannerView, NativeAd and BaseInterstitialAd and
     * passed to BidService, so all ad formats see one cache.
     */
    Provider<ResponseCache> providesResponseCacheProvider;

    Provider<DefaultLogService> defaultLogServiceProvider;

    /**
     * The mobile-package LogService, exposed through logService() and fed to BidWebService,
     * LoggingUtils and CleanupManager; it is not the one injected into the ad views.
     */
    Provider<com.solrivia.mobile.logservice.LogService> providesLogServiceProvider;

    Provider<BidWebService> providesBidWebServiceProvider;

    Provider<AppDataService> providesAppDataServiceProvider;

    /**
     * Shared state: DeviceDataService and PingScheduler both receive this same holder instance.
     */
    Provider<LastRefreshIpTimestampHolder> providesLastRefreshIpTimestampHolderProvider;

    Provider<DeviceDataService> providesDeviceDataServiceProvider;

    /**
     * One holder, shared by BidService, LoggingUtils, CleanupManager and bidSuccessLogHolder().
     */
    Provider<BidSuccessLogHolder> providesBidSuccessLogHolderProvider;

    Provider<BidService> providesBidServiceProvider;

    Provider<SessionLoggerService> sessionLoggerServiceProvider;

    Provider<PingEventWebService> providesPingEventWebServiceProvider;

    Provider<PingService> providesPingServiceProvider;

    Provider<PingScheduler> providesPingSchedulerProvider;

    Provider<LoggingUtils> provideLoggingUtilsProvider;

    Provider<SendEventService> providesSendEventServiceProvider;

    Provider<EventServiceParamsProvider> eventServiceParamsProvider;

    Provider<EventService> providesEventServiceProvider;

    SolriviaMobileComponentImpl(BidServiceModule bidServiceModuleParam,
        NetworkModule networkModuleParam, RotatorModule rotatorModuleParam,
        LoggingModule loggingModuleParam, Context contextParam, SdkPlugin pluginParam) {

      // Constructing the component builds no services, because DoubleCheck defers each module call
      // until the first get().
      initialize(bidServiceModuleParam, networkModuleParam, rotatorModuleParam, loggingModuleParam, contextParam, pluginParam);
      // initialize2 must come second: it passes contextProvider, providesSendEventServiceProvider
      // and others into factories, and if those fields were still unassigned the factories would
      // capture null and fail on their first get().
      initialize2(bidServiceModuleParam, networkModuleParam, rotatorModuleParam, loggingModuleParam, contextParam, pluginParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final BidServiceModule bidServiceModuleParam,
        final NetworkModule networkModuleParam, final RotatorModule rotatorModuleParam,
        final LoggingModule loggingModuleParam, final Context contextParam,
        final SdkPlugin pluginParam) {
      // Assignment order inside initialize follows the dependencies: each create call copies the
      // current field values, so a provider must be set before any line that passes it on.
      this.contextProvider = InstanceFactory.create(contextParam);
      // Json is built once and shared by the HttpClient and DefaultLogService bindings.
      this.providesJsonProvider = DoubleCheck.provider(NetworkModule_ProvidesJsonFactory.create(networkModuleParam));
      this.providesHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvidesHttpClientFactory.create(networkModuleParam, providesJsonProvider));
      this.pluginProvider = InstanceFactory.create(pluginParam);
      this.providesSdkConfigProvider = DoubleCheck.provider(RotatorModule_ProvidesSdkConfigProviderFactory.create(rotatorModuleParam, contextProvider, pluginProvider));
      this.providesMediationWebServiceProvider = DoubleCheck.provider(RotatorModule_ProvidesMediationWebServiceFactory.create(rotatorModuleParam, providesHttpClientProvider, providesSdkConfigProvider));
      // On the first get() this provider reads the Context and then asks for the
      // MediationWebService. That pulls the HttpClient (built from Json) and then the
      // SdkConfigProvider. Each of these is cached, so a later SdkLogWebService reuses that same
      // client and config.
      this.providesCredentialsServiceProvider = DoubleCheck.provider(RotatorModule_ProvidesCredentialsServiceFactory.create(rotatorModuleParam, contextProvider, providesMediationWebServiceProvider));
      this.providesSdkLogWebServiceProvider = DoubleCheck.provider(RotatorModule_ProvidesSdkLogWebServiceFactory.create(rotatorModuleParam, providesHttpClientProvider, providesSdkConfigProvider));
      this.providesSdkLogDatabaseServiceProvider = DoubleCheck.provider(RotatorModule_ProvidesSdkLogDatabaseServiceFactory.create(rotatorModuleParam, contextProvider));
      // Combines the SDK log web service and the log database service; SessionLoggerService wraps
      // this same instance.
      this.logServiceProvider = DoubleCheck.provider(LogService_Factory.create(providesSdkLogWebServiceProvider, providesSdkLogDatabaseServiceProvider));
      this.providesResponseCacheProvider = DoubleCheck.provider(BidServiceModule_ProvidesResponseCacheFactory.create(bidServiceModuleParam));
      // Stored without the DoubleCheck.provider wrapping the neighbouring providers get. The LoggingModule
      // binding on the next line receives it as is.
      this.defaultLogServiceProvider = DefaultLogService_Factory.create(providesJsonProvider);
      // Memoizing here means the LoggingModule method runs at most once per component, even though
      // its DefaultLogService input is not cached.
      this.providesLogServiceProvider = DoubleCheck.provider(LoggingModule_ProvidesLogServiceFactory.create(loggingModuleParam, defaultLogServiceProvider));
      this.providesBidWebServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesBidWebServiceFactory.create(bidServiceModuleParam, providesHttpClientProvider, providesLogServiceProvider));
      this.providesAppDataServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesAppDataServiceFactory.create(bidServiceModuleParam, contextProvider));
      this.providesLastRefreshIpTimestampHolderProvider = DoubleCheck.provider(BidServiceModule_ProvidesLastRefreshIpTimestampHolderFactory.create(bidServiceModuleParam));
      this.providesDeviceDataServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesDeviceDataServiceFactory.create(bidServiceModuleParam, contextProvider, providesLastRefreshIpTimestampHolderProvider));
      this.providesBidSuccessLogHolderProvider = DoubleCheck.provider(LoggingModule_ProvidesBidSuccessLogHolderFactory.create(loggingModuleParam));
      // The first get() here builds the whole bidding chain: BidWebService with its HttpClient and
      // mobile LogService, AppDataService, DeviceDataService with its timestamp holder,
      // ResponseCache and BidSuccessLogHolder.
      this.providesBidServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesBidServiceFactory.create(bidServiceModuleParam, providesBidWebServiceProvider, providesAppDataServiceProvider, providesDeviceDataServiceProvider, providesResponseCacheProvider, providesBidSuccessLogHolderProvider));
      this.sessionLoggerServiceProvider = DoubleCheck.provider(SessionLoggerService_Factory.create(logServiceProvider));
      this.providesPingEventWebServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesPingEventWebServiceFactory.create(bidServiceModuleParam, providesHttpClientProvider));
      this.providesPingServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesPingServiceFactory.create(bidServiceModuleParam, providesPingEventWebServiceProvider));
      // The PingScheduler and its ping service chain are built only when pingScheduler() or
      // cleanupManager() is first called.
      this.providesPingSchedulerProvider = DoubleCheck.provider(BidServiceModule_ProvidesPingSchedulerFactory.create(bidServiceModuleParam, providesPingServiceProvider, providesLastRefreshIpTimestampHolderProvider));
      this.provideLoggingUtilsProvider = DoubleCheck.provider(LoggingModule_ProvideLoggingUtilsFactory.create(loggingModuleParam, providesLogServiceProvider, providesBidSuccessLogHolderProvider));
      this.providesSendEventServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesSendEventServiceFactory.create(bidServiceModuleParam, providesHttpClientProvider));
    }

    @SuppressWarnings("unchecked")
    private void initialize2(final BidServiceModule bidServiceModuleParam,
        final NetworkModule networkModuleParam, final RotatorModule rotatorModuleParam,
        final LoggingModule loggingModuleParam, final Context contextParam,
        final SdkPlugin pluginParam) {
      // Also kept without DoubleCheck.provider. It reads three providers that initialize has already assigned.
      this.eventServiceParamsProvider = EventServiceParamsProvider_Factory.create(contextProvider, providesDeviceDataServiceProvider, providesAppDataServiceProvider);
      // EventService reuses the shared Context and SendEventService, and through the params
      // provider it also reaches the shared DeviceDataService and AppDataService.
      this.providesEventServiceProvider = DoubleCheck.provider(BidServiceModule_ProvidesEventServiceFactory.create(bidServiceModuleParam, contextProvider, providesSendEventServiceProvider, eventServiceParamsProvider));
    }

    @Override
    public void inject(Initialization initialization) {
      injectInitialization(initialization);
    }

    @Override
    public void inject(BannerView bannerView) {
      injectBannerView(bannerView);
    }

    @Override
    public void inject(NativeAd nativeAd) {
      injectNativeAd(nativeAd);
    }

    @Override
    public void inject(BaseInterstitialAd baseInterstitialAd) {
      injectBaseInterstitialAd(baseInterstitialAd);
    }

    @Override
    public void inject(LoggingUtils loggingUtils) {
    }

    @Override
    public com.solrivia.mobile.logservice.LogService logService() {
      // Returns the mobile-package LogService, not the credentials one injected into
      // Initialization and the ad views.
      return providesLogServiceProvider.get();
    }

    @Override
    public BidSuccessLogHolder bidSuccessLogHolder() {
      return providesBidSuccessLogHolderProvider.get();
    }

    @Override
    public PingScheduler pingScheduler() {
      return providesPingSchedulerProvider.get();
    }

    @Override
    public LoggingUtils loggingUtils() {
      return provideLoggingUtilsProvider.get();
    }

    @Override
    public EventService eventService() {
      return providesEventServiceProvider.get();
    }

    @Override
    public CleanupManager cleanupManager() {
      // Builds a new CleanupManager on every call, but all three arguments are the component's
      // cached instances, so separate managers act on the same log service, holder and scheduler.
      // Calling it also forces the ping scheduler chain to be built if it was not built already.
      return new CleanupManager(providesLogServiceProvider.get(), providesBidSuccessLogHolderProvider.get(), providesPingSchedulerProvider.get());
    }

    /**
     * Sets the credentials service and the credentials LogService on an existing Initialization
     * and returns the same object that was passed in.
     */
    private Initialization injectInitialization(Initialization instance) {
      Initialization_MembersInjector.injectCredentialsService(instance, providesCredentialsServiceProvider.get());
      Initialization_MembersInjector.injectLogService(instance, logServiceProvider.get());
      return instance;
    }

    private BannerView injectBannerView(BannerView instance) {
      // Each view receives the component-wide ResponseCache, BidService and LogService, so every
      // BannerView injected from one component shares them.
      BannerView_MembersInjector.injectResponseCache(instance, providesResponseCacheProvider.get());
      BannerView_MembersInjector.injectBidService(instance, providesBidServiceProvider.get());
      BannerView_MembersInjector.injectLogService(instance, logServiceProvider.get());
      // Among the ad classes here, SessionLoggerService is injected only into BannerView.
      BannerView_MembersInjector.injectSessionLoggerService(instance, sessionLoggerServiceProvider.get());
      return instance;
    }

    private NativeAd injectNativeAd(NativeAd instance) {
      // NativeAd gets the same shared BidService, cache and credentials LogService as the banner,
      // but no session logger.
      NativeAd_MembersInjector.injectBidService(instance, providesBidServiceProvider.get());
      NativeAd_MembersInjector.injectResponseCache(instance, providesResponseCacheProvider.get());
      NativeAd_MembersInjector.injectLogService(instance, logServiceProvider.get());
      return instance;
    }

    private BaseInterstitialAd injectBaseInterstitialAd(BaseInterstitialAd instance) {
      // Interstitials also receive the shared DeviceDataService, the same memoized instance that
      // is passed to BidService.
      BaseInterstitialAd_MembersInjector.injectDeviceDataService(instance, providesDeviceDataServiceProvider.get());
      BaseInterstitialAd_MembersInjector.injectBidService(instance, providesBidServiceProvider.get());
      BaseInterstitialAd_MembersInjector.injectResponseCache(instance, providesResponseCacheProvider.get());
      BaseInterstitialAd_MembersInjector.injectLogService(instance, logServiceProvider.get());
      return instance;
    }
  }
}
