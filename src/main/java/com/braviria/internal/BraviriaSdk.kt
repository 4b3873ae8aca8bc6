/*
 * Acts as the SDK entry object: a coroutine scope on the main dispatcher under a supervisor job,
 * and a Koin component whose container comes from KoinHolder. Building an instance only registers
 * a BufferedLogger. initialize runs once under a lock, builds the DI graph and then launches the
 * asynchronous startup coroutines. The lazy services resolve from Koin on first access, so they
 * need that graph to exist.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import com.braviria.Braviria
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import com.braviria.internal.modules.ModuleLoader
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.mp.KoinPlatformTools
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

class BraviriaSdk : Braviria, CoroutineScope, KoinComponent {
    override val params = BraviriaParams()

    override val config = BraviriaConfig()

    override val version = "0.2.0"

    override val coroutineContext: CoroutineContext
        get() = dispatcherContext

    override fun getKoin(): Koin = KoinHolder.koin

    override fun isInitialized(): Boolean = initializedFlag.get()

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the scope and its other
     * children.
     */
    private val dispatcherContext: CoroutineContext = run {
        SupervisorJob() +
                MainThreads.mainDispatcher +
                CoroutineName("BraviriaSDK")
    }

    // Lazy variables
    internal lateinit var appContext: Context
    /**
     * Nothing is resolved until .value is read, and reading it before KoinHolder holds a container
     * fails.
     */
    private val storage = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<MessageFileStore>()
    }
    private val network = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<HttpRequestSender>()
    }
    private val eventTracker = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<EventTracker>()
    }
    internal val sessionManager = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<SessionManager>()
    }
    private val deviceCheck = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<DeviceCheckInitializer>()
    }
    internal val remoteConfig = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<ConfigManager>()
    }
    internal val adCache = lazy(KoinPlatformTools.defaultLazyMode()) {
        getKoin().get<SendingQueue>()
    }

    internal val initializedFlag = AtomicBoolean(false)

    internal val pendingCallbacks = mutableListOf<() -> Unit>()

    internal val logger: BufferedLogger

    init {
        val logger = BufferedLogger()
        // The logger list is shared across instances, so additions are guarded by its own lock.
        synchronized(CompositeLogger.loggerList) {
            CompositeLogger.loggerList.add(logger)
        }
        this.logger = logger
    }

    @Throws(AptMessageException::class)
    override fun initialize(context: Context, appKey: String) {
        // The unlocked check only warns on repeat calls. The check inside the lock catches a call
        // that waited while another thread finished initializing.
        if (initializedFlag.get()) {
            Logger.Tag.CORE.warn(AlreadyInitializedMessage)
        } else synchronized(this) {
            if (initializedFlag.get()) {
                Logger.Tag.CORE.warn(ConcurrentInitMessage)
                return
            }

            // An invalid key is logged and rethrown before any state changes, so the flag stays
            // false and initialize can be called again.
            try {
                AppKeyValidator.validate(appKey)
            } catch (e: AptMessageException) {
                Logger.Tag.CORE.logError(e, InvalidAppKeyMessage)
                throw e
            }

            try {
                // Posting a task to the executor surfaces a missing main dispatcher here, before
                // the DI graph is built.
                MainThreads.mainDispatcher.executor.execute {
                    Logger.Tag.CORE.log(DispatcherReadyMessage)
                }
            } catch (er: Throwable) {
                Logger.Tag.CORE.logError(er, ThreadInitErrorMessage)
                throw er
            }

            val time = System.currentTimeMillis()

            // The comparison with true treats a null debugEnabled as disabled.
            CompositeLogger.setEnabled(config.debugEnabled == true)

            Logger.Tag.CORE.log(SdkStartMessage)

            // The application context is preferred, and the given context is used when it is null.
            appContext = context.applicationContext ?: context

            KoinInitializer.initKoin(BraviriaKoinStarter(appKey, this))

            // This throws IllegalArgumentException if the starter left KoinHolder.koin unset,
            // before anything is resolved from it.
            require(KoinHolder.koin != null) { "startBraviriaKoin couldn't create DI tree." }

            ModuleLoader(appContext, getKoin().get()).load("com.braviria.am.analytics.AmModule")

            // A failed device check is only logged and does not stop initialization.
            if (!deviceCheck.value.check(context)) {
                Logger.Tag.CORE.log(OmidActivationFailedMessage)
            }

            // InitTask is launched but not awaited, so initialize can return before it finishes.
            launch(block = InitTask(this))

            // The flag is set only after the graph and module exist, so isInitialized returning
            // true implies a started container.
            initializedFlag.set(true)

            // This runner is launched after the flag is set.
            launch(block = PendingCallbacksRunner(this))

            val finishTime = System.currentTimeMillis()

            // The logged duration covers only the synchronous steps, not the launched coroutines.
            Logger.Tag.CORE.log(InitFinishedMessage(finishTime - time))
        }
    }
}
