/*
 * Wraps an AdMob rewarded ad so that load and full-screen events pass through ad analysis before
 * they reach the app's own callbacks. The app's load callback is taken from the config and kept in
 * loadListener, while adLoadCallback is the callback given to AdMob. On load, adLoadCallback
 * stores the ad, picks the mediation adapter name and runs reporting and analysis in a background
 * task. Back on the task executor, it notifies the app, saves the app's full-screen callback in
 * fullScreenCallback and installs fullScreenListener in its place. Dismissals are handed to
 * callbackScheduler, and destroy puts the app's callback back on the ad.
 */
package p.haeg.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class AdMobRewardedController extends BaseAdController<AHAdMobRewardedAd> {

    /**
     * Looked up from the registry for AdMob rewarded ads and passed into paid-event tracking at
     * show time. refreshConfig looks it up again.
     */
    public RewardedProvider rewardedProvider;
    /**
     * The app's own full-screen callback, read from the ad after load. fullScreenListener forwards
     * its events here whenever this is non-null, and destroy restores it on the ad.
     */
    public FullScreenContentCallback fullScreenCallback;
    // Guards against handling the dismissal more than once
    public final AtomicBoolean loadInProgress = new AtomicBoolean(false);

    public AdMobRewardedController(@NonNull AdIntegrationConfig adIntegrationConfig) {
        super(adIntegrationConfig);
        loadRewardedProvider();
        // The cast requires the config's load callback to be a RewardedAdLoadCallback or null; any
        // other type throws ClassCastException while constructing.
        loadListener = (RewardedAdLoadCallback) adIntegrationConfig.getLoadCallback();
        setAdLoadCallback();
    }

    @Override
    public void attachLoadCallbacks() {
    }

    @Override
    public void attachFullScreenCallback() {
        // The listener is installed only when a wrapper, an AdMob ad and an adListener all exist;
        // otherwise the ad keeps whatever callback it already had.
        if (adRef.get() != null && adRef.get().getAdMobRewardedAd() != null && adListener != null) {
            adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(fullScreenListener);
        }
    }

    public final void loadRewardedProvider() {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        // The cast assumes the registry entry for AdMob rewarded is a RewardedProvider; any other
        // type throws ClassCastException.
        rewardedProvider = (RewardedProvider) registry.getProvider(AdSdk.ADMOB, AdFormat.REWARDED);
    }

    @Override
    public void registerEvents() {
        // A blocking decision at display time triggers dismissAsync, which runs the same dismissal
        // path as a user close.
        registrations.add(new EventRegistration(AdEvent.ON_AD_BLOCKING_ON_DISPLAY, this::dismissAsync));
    }

    /**
     * Queues fullScreenListener's dismissal on AdTaskExecutor. An exception while submitting is
     * only logged, and Unit is returned for the event registration.
     */
    public final Unit dismissAsync(boolean executeSync) {

        Runnable runnable = () -> fullScreenListener.onAdDismissedFullScreenContent();

        try {
            AdTaskExecutor.execute(runnable);
        } catch (Exception e) {
            AdLog.log(e);
        }
        return Unit.INSTANCE;
    }

    /**
     * The app's own load callback; adLoadCallback forwards loaded ads through notifyAdLoaded and
     * forwards load failures directly.
     */
    public RewardedAdLoadCallback loadListener;

    /**
     * Installed on the AdMob ad in place of the app's callback. Each event goes first to the
     * superclass and internal listeners, then to fullScreenCallback.
     */
    public FullScreenContentCallback fullScreenListener = new FullScreenContentCallback() {
        private void notifyDismissed() {
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdDismissedFullScreenContent();
                // notifyAdDismissed runs only when the app had its own full-screen callback.
                notifyAdDismissed();
            }
        }

        // The scheduled end of a dismissal. The app is told on a later post, while the ad is
        // detached from this listener and the wrapper drops its ad right away.
        private Unit onDismissHandled() {
            AdTaskExecutor.post(() -> notifyDismissed());
            if (adRef.get() != null && adRef.get().getAdMobRewardedAd() != null) {
                adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(null);
            }
            if (adRef.get() != null) {
                adRef.get().setRewardedAd(null);
            }
            return Unit.INSTANCE;
        }

        public final void startPaidEventTracking() {
            // adRef.get() is dereferenced directly, so this needs a live wrapper. It replaces the
            // helper that attachPaidEventHelper set at load without releasing it.
            paidEventHelper = PaidEventHelperFactory.instance.create(new PaidEventParams<>(
                    new WeakReference<>(adRef.get().getAdMobRewardedAd()), adListener.getInfo().getId(), adListener.getInfo().getName(),
                    rewardedProvider, null
            ));
        }

        @Override
        public void onAdDismissedFullScreenContent() {

            // Only the first dismissal for each load gets past this check;
            // adLoadCallback.onAdLoaded and destroy clear the flag again.
            if (loadInProgress.get()) {
                return;
            }

            loadInProgress.set(true);
            super.onAdDismissedFullScreenContent();
            if (adListener != null) {
                adListener.onAdClosed();
            }

            // The listed event types and onDismissHandled go to callbackScheduler; the app's
            // dismissal callback is reached only through that scheduled action.
            callbackScheduler.schedule(new AdEvent[]{AdEvent.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                    AdEvent.ON_FULLSCREEN_AD_EXCEEDED_CLICK_THRESHOLD, AdEvent.ON_AD_BLOCKED, AdEvent.ON_AD_CLOSED},
                    () -> onDismissHandled());
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // A failed show detaches the listener and drops the ad like a dismissal, but notifies
            // the app immediately and finishes with reset() instead of scheduling.
            super.onAdFailedToShowFullScreenContent(adError);
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdFailedToShowFullScreenContent(adError);
            }
            if (adRef.get() != null && adRef.get().getAdMobRewardedAd() != null) {
                adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(null);
            }
            if (adRef.get() != null) {
                adRef.get().setRewardedAd(null);
            }

            reset();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            // Ad analysis is switched off once the ad is on screen.
            adBlockController.disable();
            if (adListener != null) {
                startPaidEventTracking();
                adListener.onAdShown(adRef.get().getAdMobRewardedAd());
            }
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdShowedFullScreenContent();
                notifyAdDisplayed();
            }
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (adListener != null) {
                adListener.onAdClicked();
            }
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdClicked();
            }
        }
    };

    @NonNull
    public AdWrapper buildAdWrapper(@NonNull AHAdMobRewardedAd adObject, @Nullable String mediationName, @Nullable Object data) {
        RewardedAd adMobRewardedAd = adObject.getAdMobRewardedAd();
        if (adMobRewardedAd != null) {
            adUnitId = adMobRewardedAd.getAdUnitId();
        }

        return new AdWrapper(AdSdk.ADMOB, adMobRewardedAd, AdFormat.REWARDED, adUnitId);
    }

    @Override
    public void destroy() {
        if (adRef.get() != null && adRef.get().getAdMobRewardedAd() != null && adListener != null) {
            // The app's saved callback goes back on the ad before the fields are nulled, so the
            // app keeps getting events after this controller is gone.
            adRef.get().getAdMobRewardedAd().setFullScreenContentCallback(fullScreenCallback);
        }
        fullScreenCallback = null;
        adLoadCallback = null;
        fullScreenListener = null;
        loadListener = null;
        // Cleared so that a later load can pass the dismissal check again.
        loadInProgress.set(false);
        releasePaidEventHelper();
        super.destroy();
    }

    public final void releasePaidEventHelper() {
        // The field is nulled after release, so a second call does nothing.
        if (paidEventHelper != null) {
            paidEventHelper.release();
            paidEventHelper = null;
        }
    }

    @Override
    public void refreshConfig() {
        super.refreshConfig();
        loadRewardedProvider();
    }

    @Override
    @Nullable
    public Object getLoadCallback() {
        return adLoadCallback;
    }

    @Override
    @Nullable
    public Object getAdCallback() {
        // Both accessors return adLoadCallback, the interceptor that AdMob calls on load.
        return getLoadCallback();
    }

    public PaidEventHelper paidEventHelper = null;


    /**
     * The callback handed to AdMob. It hides the load from the app until the ad has been analysed,
     * unless no wrapper exists or verification is unavailable.
     */
    public RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        // Runs on the task executor after the background analysis. The app's full-screen callback
        // is read only after the app's onAdLoaded has run, so a callback set inside that method is
        // the one saved and later restored.
        private void onRewardedAdLoadedAndAnalyzed(@NonNull RewardedAd ad) {
            notifyAdLoaded(ad);
            attachPaidEventHelper(ad);
            fullScreenCallback = ad.getFullScreenContentCallback();
            attachFullScreenCallback();
        }

        private void onLoadedAsync(RewardedAd ad, Object data) {
            AdTaskExecutor.post(() -> onRewardedAdLoadedAndAnalyzed(ad));
        }

        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            super.onAdLoaded(ad);
            loadInProgress.set(false);
            onLoadResponse();
            DirectMediationAdNotVerifyReason reason = SdkSettings.instance.getNotVerifyReason();
            // With no wrapper, or when verification is unavailable, the ad goes straight to the
            // app without analysis. When a reason is present, the block controller also receives
            // the reason analysis failed.
            if (adRef == null || adRef.get() == null || reason != null) {

                notifyAdLoaded(ad);

                if (reason != null && adBlockController != null) {
                    adBlockController.handleAnalysisFailure(
                            new AdAnalysisRequest(AdFormat.REWARDED, ad.getAdUnitId(), adRef != null ? adRef.get() : null, AdSdk.NONE, null, ahListener, reason));
                }
                return;
            }

            if (adBlockController != null) {
                adBlockController.setEnabled(true);
            }
            adRef.get().setRewardedAd(ad);
            String adapterClassName = null;
            List<AdapterResponseInfo> responseInfos = ad.getResponseInfo().getAdapterResponses();
            // The first adapter response with no error and a non-empty class name is used. For
            // example, responses [A failed, B ok, C ok] give B; if none qualify, the AdMob SDK
            // name is used.
            for (AdapterResponseInfo responseInfo : responseInfos) {
                if (responseInfo.getAdError() == null && !TextUtils.isEmpty(responseInfo.getAdapterClassName())) {
                    adapterClassName = responseInfo.getAdapterClassName();
                    break;
                }
            }

            String mediationName = adapterClassName == null ? AdSdk.ADMOB.getName() : adapterClassName;

            // Reporting and analysis run on the background executor. Its completion reaches
            // onLoadedAsync, which posts the rest of the load handling to AdTaskExecutor.
            BackgroundTask backgroundTask = new BackgroundTask(() -> onLoadedWithAdapter(ad, mediationName));

            BackgroundExecutor.getInstance().execute(backgroundTask, (result) -> {
                onLoadedAsync(ad, (Object) result);
            });
        }

        public final void attachPaidEventHelper(RewardedAd ad) {
            // The helper gets a getter and a setter for the ad's paid-event listener, so it can
            // read and replace that listener.
            paidEventHelper = new PaidEventHelper(ad::getOnPaidEventListener, listener -> {
                ad.setOnPaidEventListener(listener);
                return Unit.INSTANCE;
            }, coroutineScope, callbackScheduler, null);
        }

        private void onLoadedWithAdapter(RewardedAd ad, String adapterClassName) {
            if (adRef != null && adRef.get() != null) {
                AdWrapper adWrapper = buildAdWrapper(adRef.get(), null, null);
                AdResponseReporter.report(ad.getResponseInfo(), adWrapper);
                AdResponseReporter.report(ad, adWrapper, adapterClassName);
                analyzeLoadedAd(adRef.get().getAdMobRewardedAd(), adWrapper, adapterClassName);
                // Only an unblocked ad updates adParams and reaches adListener. loadListener still
                // gets the ad later through onRewardedAdLoadedAndAnalyzed.
                if (!isAdBlocked(adRequestInfo, AdFormat.REWARDED)) {
                    adParams = adRequestInfo.getAdParams();
                    if (adListener != null) {
                        adListener.onAdLoaded(adRequestInfo.getLoadedAd());
                    }
                }
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Load failures skip analysis and go straight to the app's callback.
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(loadAdError);
            }
        }
    };

    public final void notifyAdLoaded(@NonNull RewardedAd ad) {
        // The finally block flushes the block controller's pending work even if the app's
        // onAdLoaded throws. The exception then propagates, and the wrapper update below is
        // skipped.
        try {
            if (loadListener != null) {
                loadListener.onAdLoaded(ad);
                onLoadCallbackDelivered();
            }
        } finally {
            if (adBlockController != null) {
                adBlockController.flushPending();
            }
        }
        if (adRef.get() != null) {
            adRef.get().setRewardedAd(ad);
        }
    }

}
