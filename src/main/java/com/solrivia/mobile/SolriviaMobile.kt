/*
 * Acts as the public entry point that initializes the SDK, tracks readiness and forwards events.
 * init loads credentials through Initialization, starts the ping scheduler, then hands the
 * credentials to the PrebidMobile completion callback, which stores them in CredentialsHolder and
 * completes initDeferred. isInitialized and awaitInit both depend on that callback, not on init
 * returning. One shared scope runs the callback-style init and sendEvent until onDestroy cancels
 * it.
 */
package com.solrivia.mobile

import android.content.Context
import com.solrivia.credentials.CredentialsResponse
import com.solrivia.di.CleanupManager
import com.solrivia.mobile.credentialsHolder.CredentialsHolder
import com.solrivia.mobile.eventService.eventService.EventService
import com.solrivia.mobile.legacy.PrebidMobile
import com.solrivia.mobile.pingScheduler.PingScheduler
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public object SolriviaMobile {

    /**
     * Main dispatcher plus SupervisorJob, so one failed launch does not cancel sibling launches.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var initDeferred: CompletableDeferred<Unit>? = null

    private fun getCleanupManager(): CleanupManager? = Initialization.solriviaMobileComponent?.cleanupManager()

    private fun getPingScheduler(): PingScheduler? = Initialization.solriviaMobileComponent?.pingScheduler()

    internal fun getEventService(): EventService? = Initialization.solriviaMobileComponent?.eventService()

    /**
     * Returns InitSuccess on both credential outcomes, before the PrebidMobile callback runs;
     * callers needing readiness should awaitInit.
     */
    public suspend fun init(context: Context, initParams: InitParams = InitParams()): InitResult {
        return withContext(Dispatchers.Main) {
            if (isInitialized()) {
                return@withContext InitSuccess
            }

            val deferred = CompletableDeferred<Unit>()
            // Stored before loading so that awaitInit called mid-init waits on this deferred.
            initDeferred = deferred
            val initialization = Initialization(context.applicationContext, initParams.sdkPlugin)

            getPingScheduler()?.start(CredentialsHolder::updateIp)

            when (val result = initialization.loadCredentials()) {
                is Initialization.CredentialsSuccess -> {
                    PrebidMobile.initializeSdk(context.applicationContext) { status ->
                        CredentialsHolder.credentialsResponse = result.credentialsResponse
                        deferred.complete(Unit)
                    }
                    InitSuccess
                }
                is Initialization.CredentialsFailure -> {
                    // Without credentials the SDK still starts, with an empty credentials response
                    PrebidMobile.initializeSdk(context.applicationContext) { status ->
                        CredentialsHolder.credentialsResponse = CredentialsResponse()
                        deferred.complete(Unit)
                    }
                    InitSuccess
                }
            }
        }
    }

    public fun init(context: Context, initParams: InitParams, callback: (InitResult) -> Unit) {
        scope.launch {
            val result = init(context, initParams)
            callback(result)
        }
    }

    /**
     * Becomes true only once a PrebidMobile callback in init has stored a response.
     */
    public fun isInitialized(): Boolean = CredentialsHolder.credentialsResponse != null

    public fun onDestroy() {
        // After cancel, later launches in this scope never run, so callback init and sendEvent
        // become no-ops.
        scope.cancel()
        initDeferred?.cancel()
        getCleanupManager()?.cleanup()
    }

    public suspend fun awaitInit() {
        // Returns at once if init was never called.
        initDeferred?.await()
    }

    public val VERSION: String get() = "0.2.3"

    public fun sendEvent(eventName: String, params: Map<String, Any>? = null) {
        scope.launch {
            // Values become strings via toString, e.g. 3 becomes "3"; null params stays null.
            val stringParams = params?.mapValues { it.value.toString() }
            getEventService()?.sendEvent(eventName, stringParams)
        }
    }
}
