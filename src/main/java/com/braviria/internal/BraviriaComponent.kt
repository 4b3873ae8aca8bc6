/*
 * Hand-built dependency graph for the SDK: each provider is a property built from the three
 * modules, the constructor values and providers declared above it, and inject hands the finished
 * objects to a BraviriaImpl. DoubleCheck providers keep one instance for the life of this
 * component. InstanceFactory wraps a constructor value. The remaining factories are not cached
 * here. Kotlin runs property initializers and the init block top to bottom, so a provider must be
 * declared after every provider it takes. The event tracker closes a dependency cycle and is
 * therefore wired through a DelegateFactory.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import dagger.internal.DelegateFactory
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions

class BraviriaComponent(
    val appComponent: CoreModule,
    appModule: AppModule,
    sourceModule: WebModule,
    sessionId: String,
    application: Application,
    val context: Context,
    config: BraviriaConfig,
    val params: BraviriaParams
) : BaseComponent() {

    /**
     * Self reference; other classes given this component, such as WebFileLoaderFactory, read its
     * public providers directly.
     */
    val component: BraviriaComponent = this
    val contextProvider = InstanceFactory.create(context)
    /**
     * Not wrapped in DoubleCheck, so this component keeps no cached loader; the same factory
     * object is passed to several providers below.
     */
    val webViewLoaderFactory = WebViewLoaderFactory(appComponent, contextProvider)
    val configProvider =
        DoubleCheck.provider(ConfigFactory(appComponent, InstanceFactory.create(config)))
    val paramsProvider = InstanceFactory.create(params)
    /**
     * The identifier manager combines six id and context sources that all read the same context;
     * DoubleCheck keeps one manager, which inject also assigns as prefetchProvider.
     */
    val identifierProvider = DoubleCheck.provider(
        IdentifierManagerFactory(
            appComponent,
            ServiceContextFactory(appComponent, contextProvider),
            PrimaryContextFactory(appComponent, contextProvider),
            LocalIdSourceFactory(appComponent, contextProvider),
            SystemIdSourceFactory(appComponent, contextProvider),
            StoredIdSourceFactory(appComponent, contextProvider),
            CachedIdSourceFactory(appComponent, contextProvider)
        )
    )
    val requestProvider = DoubleCheck.provider(
        RequestFactory(
            appComponent,
            contextProvider,
            paramsProvider,
            identifierProvider,
            DoubleCheck.provider(SessionInfoFactory(appComponent, contextProvider))
        )
    )
    /**
     * Queue storage comes from appModule rather than appComponent and is shared by the sending
     * queue, the queue reader and the event dispatcher.
     */
    val queueStorageProvider = DoubleCheck.provider(QueueStorageFactory(appModule))
    val sessionIdFactory = InstanceFactory.create(sessionId)
    val clockProvider = DoubleCheck.provider(ClockFactory(appComponent))
    val adsManagerProvider = DoubleCheck.provider(
        AdsManagerFactory(
            appComponent,
            contextProvider,
            webViewLoaderFactory
        )
    )
    val networkProvider = DoubleCheck.provider(NetworkFactory(appComponent, paramsProvider))
    val storageProvider = DoubleCheck.provider(
        StorageFactory(appComponent, SessionStoreFactory(appComponent, contextProvider))
    )
    /**
     * Placeholder for the event tracker. sessionProviderProvider needs it here, but the real
     * tracker needs sendingQueueProvider, which is built from payloadFactory, which in turn takes
     * sessionProviderProvider.
     */
    val eventTrackerProvider = DelegateFactory<EventTracker>()
    val sessionProviderProvider = DoubleCheck.provider(
        SessionProviderFactory(
            appComponent,
            configProvider,
            eventTrackerProvider,
            webViewLoaderFactory
        )
    )
    val fileProvider = DoubleCheck.provider(FileFactory(appComponent, webViewLoaderFactory))
    /**
     * Not cached here; it takes eleven inputs, and the sessionProviderProvider among them is what
     * pulls the event tracker into the cycle.
     */
    val payloadFactory = PayloadBuilderFactory(
        appComponent,
        sessionIdFactory,
        configProvider,
        paramsProvider,
        clockProvider,
        adsManagerProvider,
        requestProvider,
        networkProvider,
        storageProvider,
        sessionProviderProvider,
        fileProvider
    )
    val schedulerProvider = SchedulerFactory(
        appComponent, configProvider, requestProvider
    )
    val storedEventsFactory = StoredEventsFactory(
        appComponent, fileProvider
    )
    val sendingQueueProvider = DoubleCheck.provider(
        SendingQueueFactory(
            appComponent,
            requestProvider,
            queueStorageProvider,
            payloadFactory,
            schedulerProvider,
            storedEventsFactory,
            SessionManagerFactory(appComponent, contextProvider)
        )
    )
    init {
        // Fills the placeholder once sendingQueueProvider exists. This block must stay below that
        // declaration, and nothing may call eventTrackerProvider.get() before it runs, since until
        // then there is no delegate.
        DelegateFactory.setDelegate(
            eventTrackerProvider,
            DoubleCheck.provider(EventTrackerFactory(appComponent, configProvider, sendingQueueProvider))
        )
    }

    /**
     * Declared after the init block, so the providers from here down receive an event tracker
     * whose delegate is already set.
     */
    val queueReaderFactory = QueueReaderFactory(appModule, queueStorageProvider)
    val eventDispatcherProvider = DoubleCheck.provider(
        EventDispatcherFactory(
            appModule,
            queueStorageProvider,
            payloadFactory,
            schedulerProvider,
            storedEventsFactory,
            eventTrackerProvider
        )
    )
    /**
     * The one cached ads center is built through sourceModule around a repository that takes
     * config, the event tracker, the queue reader, the dispatcher and the sending queue.
     */
    val adsCenterProvider = DoubleCheck.provider(
        AdsCenterFactory(
            sourceModule,
            AdsRepositoryFactory(
                appModule,
                contextProvider,
                webViewLoaderFactory,
                configProvider,
                eventTrackerProvider,
                queueReaderFactory,
                eventDispatcherProvider,
                sendingQueueProvider
            )
        )
    )
    val configManagerProvider = DoubleCheck.provider(
        ConfigManagerFactory(
            appComponent,
            configProvider,
            eventDispatcherProvider,
            ConfigSourceFactory(appComponent, webViewLoaderFactory)
        )
    )
    val moduleRegistryProvider = DoubleCheck.provider(ModuleRegistryFactory(appComponent))
    val destinationProviderProvider = DoubleCheck.provider(DestinationProviderFactory(appComponent))
    val userTraitsStorageProvider = DoubleCheck.provider(UserTraitsStorageFactory(appComponent))
    val applicationProvider = InstanceFactory.create(application)
    val adsDirFactory = AdsDirFactory(appComponent, contextProvider)
    /**
     * The web view client serves files through a loader that reads the ads directory and asset
     * store, reports to the event tracker and uses the queue reader.
     */
    val webViewClientProvider = WebViewClientFactory(
        sourceModule,
        FileLoaderFactory(
            appModule,
            adsDirFactory,
            eventTrackerProvider,
            AssetStoreFactory(appModule, contextProvider),
            queueReaderFactory
        )
    )

    /**
     * Calling get here builds the graph on first use, so the first inject pays for construction
     * and later calls on this component reuse the cached instances.
     */
    override fun inject(braviriaImpl: BraviriaImpl) {
        braviriaImpl.adsCenter = adsCenterProvider.get()
        braviriaImpl.adsManager = adsManagerProvider.get()
        braviriaImpl.configManager = configManagerProvider.get()
        braviriaImpl.eventTracker = eventTrackerProvider.get()
        braviriaImpl.moduleRegistry = moduleRegistryProvider.get()
        braviriaImpl.sessionProvider = sessionProviderProvider.get()
        braviriaImpl.sendingQueue = sendingQueueProvider.get()
        // A second get on the DoubleCheck provider returns the same queue, so queueSender wraps
        // exactly the instance stored in sendingQueue.
        val sendingQueue = sendingQueueProvider.get()
        // checkNotNullFromProvides throws a NullPointerException if given null.
        braviriaImpl.queueSender = Preconditions.checkNotNullFromProvides(QueueSender(sendingQueue))
        braviriaImpl.prefetchProvider = identifierProvider.get()
        braviriaImpl.destinationProvider = destinationProviderProvider.get()
    }
}
