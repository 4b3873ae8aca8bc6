/*
 * Connects a mediation layer to the Braviria singleton. Version, debug mode, initialization,
 * privacy settings and logging pass straight through to it. trackRevenue also updates shared
 * session statistics and sends an analytics event. On construction the adapter registers an
 * OnSdkInitialized callback with the SDK. The callback is launched on the default dispatcher if
 * the SDK is already initialized, and otherwise waits in the SDK's pending list. An impression
 * activator stored through setImpressionListeningActivator runs at once if activated is already
 * true.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.content.Context
import com.braviria.Braviria
import com.braviria.internal.mediation.MediationAdapter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.mp.KoinPlatformTools

/**
 * Adapts the mediation interface to the Braviria singleton, with its own coroutine scope on the
 * default dispatcher.
 */
internal class BraviriaMediationAdapter : MediationAdapter, KoinComponent, CoroutineScope {
    private val braviria: Braviria = Braviria.getInstance()
    /**
     * Created lazily in Koin's default lazy mode, so nothing is resolved until the value is first
     * read.
     */
    private val dependency = lazy(KoinPlatformTools.defaultLazyMode(), LazyDependencyResolver(this))
    private val eventTracker: EventTracker by inject()
    private val revenueState: SessionManager by inject()
    internal val activated = AtomicBoolean(false)

    /**
     * The injected eventTracker and revenueState resolve against this Koin instance on first read,
     * so it has to be started by then.
     */
    override fun getKoin(): Koin = KoinHolder.koin

    internal var impressionListener: (() -> Unit)? = null

    /**
     * This scope has its own Job and is separate from the SDK's scope; the init block launches
     * into the SDK's scope, not this one.
     */
    override val coroutineContext: CoroutineContext =
        Job() + CoroutineName("MediationAdapter") + MainThreads.defaultDispatcher.value

    init {
        // Run the callback right away if the SDK is ready, otherwise queue it until initialization
        val sdk = braviria as BraviriaSdk
        val callback = OnSdkInitialized(this)
        if (sdk.initializedFlag.get()) {
            sdk.launch(MainThreads.defaultDispatcher.value) { callback() }
        } else {
            synchronized(sdk.pendingCallbacks) {
                // Checked again under the lock because the flag may have been set after the first,
                // unlocked check; in that case the callback is launched rather than queued.
                if (sdk.initializedFlag.get()) {
                    sdk.launch(MainThreads.defaultDispatcher.value) { callback() }
                } else {
                    sdk.pendingCallbacks.add(callback)
                }
            }
        }
    }

    override val version: String
        get() = braviria.version

    override fun enableDebug(enable: Boolean) {
        braviria.config.debugEnabled = enable
        CompositeLogger.setEnabled(enable)
    }

    @Throws(AptMessageException::class)
    override fun initialize(context: Context, appKey: String) {
        braviria.initialize(context, appKey)
    }

    override val isInitialized: Boolean
        get() = braviria.isInitialized()

    /**
     * The activator is kept for later and also runs immediately, on the caller's thread, when
     * activation has already happened.
     */
    override fun setImpressionListeningActivator(onActivate: () -> Unit) {
        impressionListener = onActivate
        if (activated.get()) {
            onActivate()
        }
    }

    override fun setConsent(consent: Boolean) {
        braviria.params.tcfGdprApplies = consent
    }

    override fun setConsentString(value: String) {
        braviria.params.consentString = value
    }

    override fun setAgeRestrictedUser(ageRestrictedUser: Boolean) {
        braviria.params.isAgeRestrictedUser = ageRestrictedUser
    }

    override fun setDoNotSell(doNotSell: Boolean) {
        // The US privacy string depends only on doNotSell: true gives "1YY-" and false gives
        // "1YN-".
        braviria.params.usPrivacyConsentString = "1Y${if (doNotSell) "Y" else "N"}-"
    }

    override fun log(message: String, throwable: Throwable?) {
        if (throwable == null) {
            Logger.Tag.ADAPTER.report(ConstantStringSupplier(message))
        } else {
            Logger.Tag.ADAPTER.report(throwable, ConstantStringSupplier(message))
        }
    }

    override fun trackRevenue(eventName: String, revenra: Double, params: Map<String, Any?>) {
        // When the SDK isn't initialized, the call only logs: no counters change and no event is
        // sent.
        if (!braviria.isInitialized()) {
            Logger.Tag.CORE.report(TrackEventSkippedMessage)
            return
        }
        // The counters are updated under the revenueState lock so that concurrent calls don't lose
        // increments; cachedSession and the event are set outside the lock.
        synchronized(revenueState) {
            revenueState.session.run {
                adsShown++
                adsMaxPrice = maxOf(adsMaxPrice, revenra)
                // Each revenue is averaged with the previous average, so earlier values count for
                // less: 1.0, then 3.0 gives 2.0, then 5.0 gives 3.5. A stored average of 0.0 or
                // less is replaced outright.
                adsAvgPrice = if (adsAvgPrice > 0.0) {
                    (adsAvgPrice + revenra) / 2
                } else {
                    revenra
                }
            }
        }
        // Keeps only the latest revenue and its params.
        revenueState.cachedSession = SessionHolder(revenra, params)
        eventTracker.trackEvent(
            AnalyticsEvent(
                name = eventName,
                params = params,
            ),
        )
    }
}
