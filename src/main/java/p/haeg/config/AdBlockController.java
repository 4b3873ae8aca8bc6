package p.haeg.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.engine.AdBlockReason;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.diagnostic.AHAdAnalyzedResult;
import com.appharbr.sdk.engine.listeners.AHAnalyze;
import com.appharbr.sdk.engine.listeners.AHIncident;
import com.appharbr.sdk.engine.listeners.AHListener;
import com.appharbr.sdk.engine.listeners.AdAnalyzedInfo;
import com.appharbr.sdk.engine.listeners.AdIncidentInfo;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dispatches ad incidents and analysis results either to the mediation listener
 * or to the listener passed in by the publisher.
 */
public class AdBlockController {

    /**
     * Guards pendingTask together with the enabled and flushing flags, so deferring, flushing and
     * clearing each see a consistent set of all three.
     */
    public final Object lock = new Object();
    public final AtomicBoolean enabled = new AtomicBoolean(false);
    public final AtomicBoolean flushing = new AtomicBoolean(false);
    public AtomicBoolean blocked;
    public AtomicBoolean disabled;
    public Runnable pendingTask = null;

    public MediationAdListener mediationListener = null;

    public AdBlockController() {
        init();
    }

    public final void init() {
        // Fresh instances are assigned rather than set, so code still holding the previous flag
        // objects no longer sees later changes.
        blocked = new AtomicBoolean(false);
        disabled = new AtomicBoolean(false);
        clearPending();
    }

    /**
     * Marks the controller as disabled; full-screen incidents then no longer ask for a new ad
     * and analysis results are no longer dispatched.
     */
    public void disable() {
        disabled.set(true);
    }

    /**
     * Resets the blocked and disabled flags and clears any pending task.
     */
    public void reset() {
        init();
    }

    /**
     * Resets the state of the controller, notifies the mediation listener and drops it.
     */
    public void release() {
        // State is reset before onRelease runs, and the listener is dropped afterwards, so later
        // incidents go to the customer's listener instead.
        init();
        if (mediationListener != null) mediationListener.onRelease();
        mediationListener = null;
    }

    /**
     * If deferring is enabled, stops deferring further tasks and runs the pending one.
     */
    public void flushPending() {
        // Does nothing when deferring is off, so a task stored before setEnabled(false) stays
        // pending until clearPending().
        if (enabled.get()) {
            Runnable task;
            synchronized (lock) {
                // Set under the lock so that a dispatchAnalysis racing with this call either has
                // its task taken here or runs it directly, never leaving it stranded.
                flushing.set(true);
                task = pendingTask;
                pendingTask = null;
            }
            if (task != null) {
                // Runs outside the lock so the listener callback cannot block other dispatches.
                AdTaskExecutor.run(task);
            }
        }
    }

    public final void clearPending() {
        synchronized (lock) {
            pendingTask = null;
            enabled.set(false);
            flushing.set(false);
        }
    }

    /**
     * Incident notifications are sent either through the mediation listener or,
     * when none is set, through the listener passed in by the customer
     * ({@link AHListener#onAdBlocked} and, if supported, {@link AHIncident#onAdIncident}).
     *
     * @param view             the AdView that the incident occurred within
     * @param adFormat         the AdFormat that the view represents
     * @param adSdk            the ad network of the ad
     * @param creativeId       the ad's creative Id
     * @param unitId           the ad's unit Id
     * @param listener         the listener that the customer passed in
     * @param blockReasons     block reasons that were found, empty if none
     * @param refreshReason    report reasons that were found, empty if none
     * @param userDefineApp    app name that publisher has mentioned in analyzing
     * @param userDefineDomain domain name that publisher has mentioned in analyzing
     */
    public void reportIncident(@Nullable Object view,
                               @NonNull AdFormat adFormat,
                               @NonNull AdSdk adSdk,
                               @Nullable String creativeId,
                               @NonNull String unitId,
                               @Nullable AHListener listener,
                               @NonNull Set<AdBlockReason> blockReasons,
                               @NonNull Set<AdBlockReason> refreshReason,
                               @Nullable String userDefineApp,
                               @Nullable String userDefineDomain) {

        // only react to incidents if we have reasons and go one step further if we have any block reasons.
        if (blockReasons.isEmpty() && refreshReason.isEmpty()) {
            return;
        }

        // Read before the flag is raised below, so only the first incident with block reasons
        // since the last reset counts as a new block.
        boolean alreadyBlocked = blocked.get();

        boolean hasBlockingReqsons = !blockReasons.isEmpty();

        if (hasBlockingReqsons) {
            // Refresh-only incidents leave the flag unchanged, so they never suppress a later
            // block notification.
            blocked.set(true);
        }

        // Non-full-screen formats always get true; full-screen ones get true only until disable()
        // is called.
        boolean shouldLoadNewAd = adFormat.isFullScreenFormat() ? !disabled.get() : true;

        // forward to the mediation listener if one is set, otherwise to the customer's listener.
        if (mediationListener != null) {
            // Once blocked, every later incident is dropped on this path, including refresh-only
            // ones, until reset() or release().
            if (!alreadyBlocked) {
                mediationListener.onIncident(
                        view,
                        adFormat,
                        adSdk,
                        creativeId,
                        unitId,
                        blockReasons,
                        refreshReason,
                        userDefineApp,
                        userDefineDomain,
                        shouldLoadNewAd,
                        disabled.get()
                );
            } else {
                AdLog.debug("Was already blocked, skipping another customMediationListenerWrapper.onAdIncident call!");
            }
        } else {
            /**
             *  if no mediationListener we have two methods of listener:
             *  {@link AHListener#onAdBlocked} and {@link AHIncident#onAdIncident} both are return AdIncidentInfo data
             */
            if (listener != null) {
                AdIncidentInfo incidentInfo = new AdIncidentInfo(blockReasons.toArray(new AdBlockReason[0]), refreshReason.toArray(new AdBlockReason[0]), shouldLoadNewAd, userDefineApp, userDefineDomain);
                incidentInfo.setView(view);
                incidentInfo.setAdFormat(adFormat);
                incidentInfo.setUnitId(unitId);
                incidentInfo.setAdNetwork(adSdk);
                incidentInfo.setCreativeId(creativeId);
                logIncident(incidentInfo);
                // Unlike the mediation path, this runs even when already blocked, so AHIncident
                // listeners still get later incidents.
                AdTaskExecutor.runDelayed(
                        () -> notifyAdBlocked(
                                blockReasons, alreadyBlocked, incidentInfo, adFormat, listener, shouldLoadNewAd
                        ), getBlockDelay(shouldLoadNewAd, adFormat)
                );
            }
        }
    }

    private void notifyAdBlocked(
            Set<AdBlockReason> blockReasons, boolean alreadyBlocked, AdIncidentInfo incidentInfo,
            AdFormat adFormat, AHListener listener, boolean shouldLoadNewAd
    ) {
        if (!blockReasons.isEmpty() && !alreadyBlocked) {
            // Re-read at delivery time, after the delay, so a disable() during the wait turns it
            // off; non-full-screen formats always get false here.
            incidentInfo.setShouldLoadNewAd(adFormat.isFullScreenFormat() && !disabled.get());
            listener.onAdBlocked(incidentInfo);
            onIncident(incidentInfo);
        }
        if (listener instanceof AHIncident) {
            // The same info object is reused, so this overwrites the value onAdBlocked just saw.
            // It is true only when there are block reasons and the value captured at report time
            // was true.
            incidentInfo.setShouldLoadNewAd(!blockReasons.isEmpty() && shouldLoadNewAd);
            ((AHIncident) listener).onAdIncident(incidentInfo);
        }
    }

    public final long getBlockDelay(boolean shouldLoadNewAd, AdFormat adFormat) {
        // Only a full-screen block that asks for a new ad is delayed (800); every other incident
        // is sent with 0.
        if (shouldLoadNewAd && adFormat.isFullScreenFormat()) {
            return 800;
        } else {
            return 0;
        }
    }

    public MediationAdListener getMediationListener() {
        return mediationListener;
    }

    public void setMediationListener(MediationAdListener mediationListener) {
        this.mediationListener = mediationListener;
    }

    public void handleAnalysisFailure(@NonNull AdAnalysisRequest adAnalysisRequest) {
        // Analysis results stop once the controller is disabled or an ad has been blocked.
        if (disabled.get() || blocked.get()) {
            return;
        }
        Object view = adAnalysisRequest.getView();
        AdFormat adFormat = adAnalysisRequest.getAdFormat();
        AdSdk adSdk = adAnalysisRequest.getAdSdk();
        String unitId = adAnalysisRequest.getUnitId();
        String creativeId = adAnalysisRequest.getCreativeId();
        DirectMediationAdNotVerifyReason reason = adAnalysisRequest.getReason();
        AHListener listener = adAnalysisRequest.getListener();
        // With no reason, neither listener is notified.
        if (reason != null) {
            // Unlike incidents, both listeners are notified here when both are set.
            if (mediationListener != null) {
                mediationListener.onAnalysisFailure(view, adFormat, reason, adSdk, unitId);
            }

            if (listener != null) {
                AdAnalyzedInfo analyzedInfo = new AdAnalyzedInfo(toAnalyzedResult(reason));
                analyzedInfo.setView(view);
                analyzedInfo.setAdFormat(adFormat);
                analyzedInfo.setUnitId(unitId);
                analyzedInfo.setAdNetwork(adSdk);
                analyzedInfo.setCreativeId(creativeId);
                // Listeners that are not AHAnalyze get nothing, although the info object is still
                // built.
                if (listener instanceof AHAnalyze) {
                    dispatchAnalysis((AHAnalyze) listener, analyzedInfo);
                }
            }
        }
    }

    public final AHAdAnalyzedResult toAnalyzedResult(@NonNull DirectMediationAdNotVerifyReason reason) {
        AHAdAnalyzedResult analyzedResult;
        switch (reason) {
            case NOT_ANALYZED_HOUSE_CAMPAIGN:
                analyzedResult = AHAdAnalyzedResult.NOT_ANALYZED_HOUSE_CAMPAIGN;
                break;
            case NOT_ANALYZED_INITIALIZATION_IN_PROGRESS:
                analyzedResult = AHAdAnalyzedResult.NOT_ANALYZED_INITIALIZATION_IN_PROGRESS;
                break;
            case NOT_ANALYZED_SDK_NOT_INITIALIZED:
                analyzedResult = AHAdAnalyzedResult.NOT_ANALYZED_SDK_NOT_INITIALIZED;
                break;
            case TIMEOUT:
            // Both reasons tell the customer the ad will be checked when it is shown.
            case AD_VALIDATED_ON_DISPLAY:
                analyzedResult = AHAdAnalyzedResult.WILL_ANALYZE_ON_DISPLAY;
                break;
            case NOT_ANALYZED_POLICY_UNAVAILABLE:
                analyzedResult = AHAdAnalyzedResult.NOT_ANALYZED_POLICY_UNAVAILABLE;
                break;
            default:
                // Any reason not listed above, including values added later, is reported as an
                // unsupported network or version mismatch.
                analyzedResult = AHAdAnalyzedResult.NOT_ANALYZED_UNSUPPORTED_AD_NETWORK_OR_VERSION_MISMATCH;
                break;
        }
        return analyzedResult;
    }

    public boolean hasMediationListener() {
        return mediationListener != null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public void logIncident(@NonNull AdIncidentInfo info) {
        // Null network, format or view print as empty text; app and domain lines are left out when
        // null or empty.
        if (SdkSettings.instance.isLoggingEnabled()) {
            AdLog.log("AppHarbr Incident Detected - \n" +
                    " AdNetwork: " + (info.getAdNetwork() != null ? info.getAdNetwork() : "") + "\n" +
                    " AdFormat: " + (info.getAdFormat() != null ? info.getAdFormat().name() : "") + "\n" +
                    " AdUnitId: " + info.getUnitId() + "\n" +
                    " CreativeId: " + info.getCreativeId() + "\n" +
                    " Blocking Reasons: " + Arrays.toString(info.getBlockReasons()) + "\n" +
                    " Reporting Reasons: " + Arrays.toString(info.getReportReasons()) + "\n" +
                    " ShouldLoadNewAd: " + info.getShouldLoadNewAd() +
                    (TextUtils.isEmpty(info.getUserDefineApp()) ? "" : "\n User Define App: " + info.getUserDefineApp()) +
                    (TextUtils.isEmpty(info.getUserDefineDomain()) ? "" : "\n User Define Domain: " + info.getUserDefineDomain()) +
                    "\n" + " AdView Object HashCode: " + (info.getView() != null ? info.getView().hashCode() : "")
            );
        }
    }

    public void handleAnalysisSuccess(@NonNull AdAnalysisRequest adAnalysisRequest) {
        if (disabled.get() || blocked.get()) {
            return;
        }
        Object view = adAnalysisRequest.getView();
        AdFormat adFormat = adAnalysisRequest.getAdFormat();
        AdSdk adSdk = adAnalysisRequest.getAdSdk();
        String unitId = adAnalysisRequest.getUnitId();
        String creativeId = adAnalysisRequest.getCreativeId();
        AHListener listener = adAnalysisRequest.getListener();

        if (mediationListener != null) {
            mediationListener.onAnalysisSuccess(view, adFormat, adSdk, unitId);
        }

        if (listener != null) {
            AdAnalyzedInfo analyzedInfo = new AdAnalyzedInfo(AHAdAnalyzedResult.ANALYZED_SUCCESSFULLY_ON_AD_LOAD);
            analyzedInfo.setView(view);
            analyzedInfo.setAdFormat(adFormat);
            analyzedInfo.setUnitId(unitId);
            analyzedInfo.setAdNetwork(adSdk);
            analyzedInfo.setCreativeId(creativeId);
            if (listener instanceof AHAnalyze) {
                dispatchAnalysis((AHAnalyze) listener, analyzedInfo);
            }
        }
    }

    // while deferring is enabled and not yet flushed, only the latest task is kept until flushPending()
    public final void dispatchAnalysis(@NonNull AHAnalyze listener, @NonNull AdAnalyzedInfo analyzedInfo) {
        Runnable task = () -> notifyAnalyzed(listener, analyzedInfo);
        boolean runNow = false;
        synchronized (lock) {
            // Runs at once unless deferring is on and no flush has happened; a deferred task
            // replaces any earlier one, so only the latest result reaches the listener.
            if (!enabled.get() || flushing.get()) {
                runNow = true;
            } else {
                pendingTask = task;
            }
        }
        if (runNow) {
            AdTaskExecutor.run(task);
        }
    }

    private void notifyAnalyzed(AHAnalyze listener, AdAnalyzedInfo analyzedInfo) {
        listener.onAdAnalyzed(analyzedInfo);
        onAnalyzed(analyzedInfo);
    }

    public final void onAnalyzed(AdAnalyzedInfo analyzedInfo) {
        // no-op
    }

    public final void onIncident(AdIncidentInfo incidentInfo) {
        // no-op
    }
}
