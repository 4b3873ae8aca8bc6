/*
 * Implements the SDK entry interface: it holds the current SdkController session plus settings
 * such as consent, age restriction, user extras, test mode and mediation info. `initialize` with a
 * listener cancels any pending child of the shared job and launches an InitializeSdkJob on
 * `scope`, while the suspend overload waits on that same path through an InitResumeListener.
 * `setupAndInitialize` checks the platform, tears down any previous session's listeners, receiver,
 * JS bridge and scope, then builds a new session through SetupDistributorLambda. Query methods
 * fall back to NOT_INITIALIZED, an INVALID no-op placement or an empty set when no session exists.
 */
package app.init

import android.content.Context
import androidx.webkit.WebViewCompat
import app.webclient.WebViewAvailability
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementType
import com.draratix.android.sdk.utility.DraraTixLog
import compat.ApiLevel
import consent.ConsentController
import jsbridge.JavascriptBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import placement.bidding.NoOpPlacementDelegate
import placement.bidding.PlacementImpl
import placement.bidding.PlacementManager
import powersave.PowerSaveModeListener
import storage.SharedDataController
import kotlin.coroutines.suspendCoroutine

/**
 * `job` is the parent of `scope`, so cancelling its children stops pending initializations while
 * `job` itself stays usable for later launches.
 */
class DraraTixImpl(
    private val factory: SdkFactory,
    private val job: Job,
    private val sytemWebViewAvailability: WebViewAvailability,
    val draraTixMediation: MediationInfo
) : DraraTixIf {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Default.plus(job))

    /**
     * Stays null until setup assigns a controller, and is set back to null when
     * SetupDistributorLambda gets a Failure; most public methods read null as not initialized.
     */
    var session: SdkController? = null

    /**
     * Starts as UNKNOWN; setConsentStatus compares against it so that repeating the same status
     * does nothing.
     */
    private var consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN

    var ageRestricted: Boolean = false

    /**
     * setUserExtras only stores non-null values and removes the key on null.
     */
    val userExtras: HashMap<String, String?> = HashMap()

    var testModeEnabled: Boolean = false

    var audioAdListener: DraraTixIf.DraraTixAudioAdListener? = null
        private set

    var pendingCount: Int = 0

    suspend fun setupAndInitialize(
        context: Context,
        distributorId: String,
    ): InitResult {
        // The API level is checked before the WebView; the first failing check decides the result,
        // and the existing session is left untouched.
        val error: InitResult? = if (ApiLevel.isUnsupported()) {
            DraraTixLog.e("DraraTix requires Android OS version API 28 or newer. SDK disabled.")
            InitResult(false, "DraraTix requires Android OS version API 28 or newer. SDK disabled.")
        } else {
            // A null package means no WebView provider is currently available to this context.
            if (WebViewCompat.getCurrentWebViewPackage(context) == null) {
                DraraTixLog.e("DraraTix requires a system webview be enabled. Please enable your system webview.")
                InitResult(false, "DraraTix requires a system webview be enabled. Please enable your system webview.")
            } else {
                null
            }
        }
        if (error != null) {
            return error
        }
        // Logging is set up only once both platform checks have passed.
        DraraTixLog.setup(context)

        // Release the previous session before initializing again.
        session?.let {
            // References whose target is already gone are skipped; each live listener is released
            // before the list is emptied.
            for (reference in it.listeners) {
                reference.get()?.release()
            }
            it.listeners.clear()

            (it.applicationModule.sharedDataController as SharedDataController).apply {
                // Dropping the listeners and unregistering from the preferences stops the old
                // controller from receiving preference-change callbacks.
                listeners.clear()
                preferences.unregisterOnSharedPreferenceChangeListener(this)
            }

            (it.applicationModule.powerSaveModeListener as PowerSaveModeListener).apply {
                DraraTixLog.d("Disabling PowerSaveModeListener $this")
                // Marks the listener disabled, then unregisters its receiver; the
                // IllegalArgumentException thrown for a receiver that is not registered is only
                // logged, so teardown goes on.
                enabled = false
                try {
                    this.context.unregisterReceiver(this)
                } catch (ilae: IllegalArgumentException) {
                    DraraTixLog.e("Receiver $this cannot be unregistered!")
                }
            }

            (it.applicationModule.jsEngine as JavascriptBridge).close()
            // The old session's scope is cancelled last, after its bridge has been closed.
            it.applicationModule.coroutineScope.cancel()
        }

        // A null result from the lambda becomes InitResult(false); an
        // InitializationFailedException from a Failure is not caught here and reaches the caller.
        return withContext(Dispatchers.Default, SetupDistributorLambda(this, context, distributorId))
            ?: InitResult(false)
    }

    override fun enableTestMode() {
        if (testModeEnabled) {
            DraraTixLog.i("Test mode is already enabled")

            return
        }

        testModeEnabled = true

        // The flag is set either way; if the session is already initializing or initialized, only
        // an error is logged.
        if (session?.state == DraraTixState.INITIALIZING || session?.state == DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.e("Test mode must be set before DraraTix is initialized")
        }
    }

    override fun getInitializationState(): DraraTixState {
        return session?.state ?: DraraTixState.NOT_INITIALIZED
    }

    override fun getPlacement(placementName: String): Placement {
        // This covers both a missing session and an unknown name: the caller gets an INVALID
        // placement with a no-op delegate and its own MainScope instead of null.
        return session?.getPlacement(placementName)
            ?: PlacementImpl(
                NoOpPlacementDelegate(),
                PlacementType.INVALID,
                placementName,
                MainScope()
            )
    }

    override fun getPlacements(): Set<Placement> {
        // The nullable cast lets a null session yield null, which becomes an empty set.
        val placements = (session?.applicationModule?.placementController as PlacementManager?)?.placements
        return if (placements != null) {
            placements
        } else {
            emptySet()
        }
    }

    /**
     * The caller stays suspended until the listener's onInitialized resumes it with the result.
     */
    override suspend fun initialize(context: Context, distributorId: String): InitResult {
        return suspendCoroutine { continuation ->
            initialize(context, distributorId, InitResumeListener(continuation))
        }
    }

    override fun initialize(
        context: Context,
        distributorId: String,
        listener: DraraTixIf.DraraTixInitializationListener,
    ) {
        // Cancels any initialization still in progress, so the latest call is the one that runs.
        // ATOMIC starts a launch cancelled before dispatch all the same, so its listener hears
        // the failure.
        job.cancelChildren()
        scope.launch(start = CoroutineStart.ATOMIC) { InitializeSdkJob(this@DraraTixImpl, context, distributorId, listener)() }
    }

    override fun sessionToken(): String? {
        // A null session passes this check, and the safe call below then returns null without any
        // warning; for example, a session in INITIALIZING logs both messages and returns null.
        if (session != null && session?.state != DraraTixState.INITIALIZATION_COMPLETE) {
            DraraTixLog.w("DraraTix is not initialized.  Please call DraraTix.initialize and wait for DraraTixInitializationListener.setInitializationComplete to proceed")
            DraraTixLog.e("DraraTix needs to be initialized before retrieving session token")

            return null
        }

        return try {
            session?.biddingModule?.generateSessionToken()
        } catch (ex: Exception) {
            DraraTixLog.e("There was an error generating the session token")

            null
        }
    }

    override fun setAgeRestrictedUser(isAgeRestrictedUser: Boolean) {
        ageRestricted = isAgeRestrictedUser
    }

    override fun setAudioAdListener(audioAdListener: DraraTixIf.DraraTixAudioAdListener?) {
        this.audioAdListener = audioAdListener
    }

    override fun setConsentStatus(consentStatus: ConsentStatus) {
        if (this.consentStatus == consentStatus) {
            DraraTixLog.d("Consent status is already set to $consentStatus")

            return
        }

        DraraTixLog.d("Setting consent status to $consentStatus")

        this.consentStatus = consentStatus

        // Only a live session has the new status pushed into its JS engine; otherwise just the
        // field changes.
        session?.apply {
            ((applicationModule.consentController as ConsentController).jsEngine as JavascriptBridge)
                .evaluate("HYPRConsentController.consentStatusChanged(${consentStatus.getConsent()})")
        }
    }

    override fun setMediationProvider(
        mediationProvider: String?,
        mediationProviderVersion: String?,
        mediationSdkVersion: String?
    ) {
        // All three fields are overwritten, nulls included.
        draraTixMediation.mediationProvider = mediationProvider
        draraTixMediation.mediationProviderVersion = mediationProviderVersion
        draraTixMediation.mediationSdkVersion = mediationSdkVersion
    }

    override fun setUnityVersion(unityVersion: String?) {
        this.draraTixMediation.unityVersion = unityVersion
    }

    override fun setUserExtras(key: String, value: String?) {
        // Passing a null value removes the key instead of storing null.
        if (value != null) userExtras[key] = value else userExtras.remove(key)
    }
}
