/*
 * Adapts the Opera Ads SDK to AppLovin MAX mediation for banner/MREC, interstitial, rewarded and
 * native ads. MAX calls initialize, then one of the load methods, then a show method for
 * full-screen formats. Each load applies the request's privacy parameters, asks the SDK for an ad,
 * and on success keeps it in a per-format field that the show methods and onDestroy read. SDK
 * callbacks are forwarded to the MAX listener, and SDK errors become MaxAdapterError values
 * through toMaxError. The only state shared between instances is the static id counter and the
 * static initialization status.
 */
package com.opera.ads.mediation.applovin;

import ads.AdError2;
import ads.AdFormat;
import ads.AdSize2;
import ads.OperaAds;
import ads.BidInfo;
import ads.MediationInfo2;
import ads.Reward;

import setup.InitConfig;

import app.interstitial.InterstitialAdController;

import ads.nativead.NativeAd2;
import ads.nativead.NativeAdLoader;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.opera.ads.banner.BannerAdListener;
import com.opera.ads.banner.BannerAdView;
import com.opera.ads.banner.BannerRequest;
import com.opera.ads.initialization.OnSdkInitCompleteListener;
import com.opera.ads.interstitial.InterstitialAdInteractionListener;
import com.opera.ads.interstitial.InterstitialAdLoadListener;
import com.opera.ads.nativead.MediaView;
import com.opera.ads.nativead.NativeAdListener;
import com.opera.ads.rewarded.RewardedAdInteractionListener;
import com.opera.ads.rewarded.RewardedAdLoadListener;

import consent.tcf.TcfConsentReader;
import rewarded.ads.RewardedAd2;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance serves one MAX ad request lifecycle and holds at most one ad per format. Keep stops
 * the class from being stripped or renamed, since MAX finds it by name.
 */
@Keep
public class OperaMediationAdapter extends MediationAdapterBase implements MaxNativeAdAdapter,
        MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter {

    /**
     * Shared counter that gives each adapter instance its own id for log lines, starting at 0.
     */
    @NonNull
    private static final AtomicInteger sId = new AtomicInteger();

    /**
     * Set once in the constructor from sId, so two adapters created in turn log as #0 and #1.
     */
    @NonNull
    private final String mId;

    /**
     * Shared by every adapter instance. It is null until the first initialize call, then
     * INITIALIZING, then INITIALIZED_SUCCESS or INITIALIZED_FAILURE from the SDK callback.
     */
    @Nullable
    private static MaxAdapter.InitializationStatus sInitStatus;

    /**
     * Set by the native load callback and released in onDestroy.
     */
    @Nullable
    private NativeAd2 mNativeAd;

    /**
     * Holds only the first banner this instance loads. Later onAdLoaded calls for it are ignored.
     */
    @Nullable
    private BannerAdView mBannerAdView;

    /**
     * Filled on a successful interstitial load and read by showInterstitialAd. A null value there
     * is reported to MAX as a display failure.
     */
    @Nullable
    private InterstitialAdController mInterstitialAd;

    /**
     * Filled on a successful rewarded load and read by showRewardedAd in the same way as
     * mInterstitialAd.
     */
    @Nullable
    private RewardedAd2 mRewardedAd;

    /**
     * Set only by onDestroy. Load callbacks check it so that an ad arriving after destruction is
     * destroyed at once instead of being stored or reported to MAX.
     */
    private boolean mDestroyed;

    public OperaMediationAdapter(@NonNull AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
        // getAndIncrement makes each instance's id distinct even when adapters are created on
        // different threads.
        mId = String.valueOf(sId.getAndIncrement());
        log("onCreate");
    }

    // IAB US Privacy string derived from the "do not sell" flag
    @NonNull
    private static String toUSPrivacy(@NonNull MaxAdapterParameters parameters) {
        // Boxed Boolean with three states: true gives "1YY-", false gives "1YN-", and null (not
        // supplied) gives "1---".
        Boolean isDoNotSell = parameters.isDoNotSell();
        if (isDoNotSell != null)
            return isDoNotSell ? "1YY-" : "1YN-";
        else
            return "1---";
    }

    /**
     * Called at the start of every load method so that each request uses the privacy parameters of
     * its own MAX response.
     */
    private static void updateSettings(@NonNull MaxAdapterParameters parameters) {
        TcfConsentReader.setTcString(toUSPrivacy(parameters));
        android.os.BaseBundle customParams = parameters.getCustomParameters();
        OperaAds.setConsent(
                customParams.containsKey("is_muted")
                        ? customParams.getBoolean("is_muted")
                        : null
        );
    }

    @NonNull
    private Context getContext(@Nullable Activity activity) {
        // Prefers the Activity MAX supplies. When it passes null, the application context is used
        // instead, so callers always get a non-null context.
        if (activity != null)
            return activity;
        return getApplicationContext();
    }

    @NonNull
    private String getDecoratedLog(String message) {
        // Prefixes each message with the instance id and calling thread. For example, instance 3
        // on thread "main" logging "onCreate" produces "#3 @[main] onCreate".
        StringBuilder sb = new StringBuilder();
        sb.append('#').append(mId);
        sb.append(" @[").append(Thread.currentThread().getName()) .append("] ");
        sb.append(message);
        return sb.toString();
    }

    @Nullable
    private static AdSize2 toAdSize(@NonNull MaxAdFormat maxAdFormat) {
        // Only BANNER and MREC are mapped. Any other MaxAdFormat returns null, which loadAdViewAd
        // reports as an unsupported format.
        if (maxAdFormat == MaxAdFormat.BANNER)
            return AdSize2.BANNER;
        else
        if (maxAdFormat == MaxAdFormat.MREC)
            return AdSize2.MEDIUM_RECTANGLE;
        return null;
    }

    @NonNull
    private MaxAdapterError toMaxError(@NonNull AdError2 error) {
        // Overload for non-native requests. Passing a null format means code 3 maps to
        // INTERNAL_ERROR.
        return toMaxError(error, null);
    }

    @NonNull
    private MaxAdapterError toMaxError(@NonNull AdError2 error, @Nullable AdFormat adFormat) {
        // The SDK code is kept as the mediated error code in the result, so MAX reports see the
        // SDK's own number next to the mapped category.
        int errorCode = error.getCode();
        MaxAdapterError errorInfo;
        // Maps the SDK's numeric error codes to MAX adapter errors
        switch (errorCode) {
            case 6:
                errorInfo = MaxAdapterError.NOT_INITIALIZED;
                break;
            case 2:
                errorInfo = MaxAdapterError.INVALID_CONFIGURATION;
                break;
            case 1:
                errorInfo = MaxAdapterError.BAD_REQUEST;
                break;
            case 5:
                errorInfo = MaxAdapterError.NO_FILL;
                break;
            case 4:
                errorInfo = MaxAdapterError.NO_CONNECTION;
                break;
            case 3:
                // This is the only format-dependent case. loadNativeAd passes AdFormat.NATIVE, so
                // code 3 becomes MISSING_REQUIRED_NATIVE_AD_ASSETS there and INTERNAL_ERROR
                // everywhere else.
                errorInfo = adFormat == AdFormat.NATIVE
                        ? MaxAdapterError.MISSING_REQUIRED_NATIVE_AD_ASSETS
                        : MaxAdapterError.INTERNAL_ERROR;
                break;
            // Four SDK codes in this range collapse into the single AD_DISPLAY_FAILED category.
            case 101:
            case 102:
            case 103:
            case 104:
                errorInfo = MaxAdapterError.AD_DISPLAY_FAILED;
                break;
            case -1:
                errorInfo = MaxAdapterError.UNSPECIFIED;
                break;
            default:
                // Unlisted codes such as 7 are logged so they can be spotted, then reported as
                // UNSPECIFIED, the same category as -1.
                log("toMaxError: unknown error code: " + errorCode);
                errorInfo = MaxAdapterError.UNSPECIFIED;
        }
        // Builds a new error from the mapped category's fields, carrying the SDK's code and
        // message through.
        return new MaxAdapterError(errorInfo, errorCode, error.getMessage());
    }

    @NonNull
    private MaxNativeAd toMaxNativeAd(@NonNull Context context, @NonNull NativeAd2 nativeAd) {
        // One MediaView per native ad. It is the media view MAX lays out and the view the SDK
        // binds media into during prepareForInteraction, so both refer to the same instance.
        MediaView mediaView = new MediaView(context);

        NativeAd2.Image icon = nativeAd.getIcon();

        ImageView iconView = null;
        // Without an SDK icon there is no icon view and toMaxNativeAdImage returns null, so MAX
        // gets neither.
        if (icon != null) {
            iconView = new ImageView(context);
            iconView.setImageDrawable(icon.getDrawable());
        }

        // The main image is left null because the ad's media is shown through the MediaView
        // instead.
        MaxNativeAd.Builder builder = new MaxNativeAd.Builder()
                .setAdFormat(MaxAdFormat.NATIVE)
                .setTitle(nativeAd.getTitle())
                .setAdvertiser(nativeAd.getAdvertiser())
                .setBody(nativeAd.getBody())
                .setCallToAction(nativeAd.getCallToAction())
                .setIcon(toMaxNativeAdImage(icon))
                .setIconView(iconView)
                .setMediaView(mediaView)
                .setMainImage(null)
                .setStarRating(nativeAd.getStarRating());

        // The anonymous subclass overrides prepareForInteraction so the SDK, not MAX, registers
        // impressions and clicks on the rendered view.
        return new MaxNativeAd(builder) {
            @Override
            public boolean prepareForInteraction(List clickableViews, ViewGroup container) {
                log("prepareForInteraction: container=" + container);
                // Refuses to bind once the adapter has been destroyed, since onDestroy has already
                // released the native ad.
                if (mDestroyed)
                    return false;
                // Only MAX's own template view exposes the title, body, call-to-action and icon
                // slots needed to build a ViewBinder. Any other container falls back to MAX's
                // default handling.
                if (container instanceof MaxNativeAdView) {
                    MaxNativeAdView maxNativeAdView = (MaxNativeAdView) container;

                    // Each asset view is bound only if MAX also listed it as clickable. An asset
                    // missing from clickableViews is passed as null and left unbound.
                    NativeAd2.ViewBinder viewBinder = new NativeAd2.ViewBinder.Builder(mediaView)
                            .setTitleView(visibleOrNull(maxNativeAdView.getTitleTextView(), clickableViews))
                            .setBodyView(visibleOrNull(maxNativeAdView.getBodyTextView(), clickableViews))
                            .setCallToActionView(visibleOrNull(maxNativeAdView.getCallToActionButton(), clickableViews))
                            .setIconView((ImageView) visibleOrNull(maxNativeAdView.getIconImageView(), clickableViews))
                            .setClickableViews(clickableViews)
                            .build();

                    // Hands the container and its binding to the SDK, which from then on tracks
                    // the ad shown in it.
                    nativeAd.registerView(maxNativeAdView, viewBinder);
                    return true;
                } else {
                    log("prepareForInteraction: container not instanceof MaxNativeAdView");
                    return super.prepareForInteraction(clickableViews, container);
                }
            }

            // Returns the view only if it is one of the clickable views
            private View visibleOrNull(View view, List clickableViews) {
                return view != null && clickableViews.contains(view) ? view : null;
            }

            @Override
            public boolean shouldPrepareViewForInteractionOnMainThread() {
                // Makes MAX run prepareForInteraction on the main thread, because it touches
                // views.
                return true;
            }
        };
    }

    @Nullable
    private static MaxNativeAd.MaxNativeAdImage toMaxNativeAdImage(@Nullable NativeAd2.Image image) {
        if (image != null) {
            // The URI is read once when the image is wrapped. getUri returns it when present and
            // otherwise defers to MaxNativeAdImage's own value.
            Uri uri = image.getUri();
            return new MaxNativeAd.MaxNativeAdImage(image.getDrawable()) {
                @Override
                public Uri getUri() {
                    if (uri != null)
                        return uri;
                    return super.getUri();
                }
            };
        }
        return null;
    }

    @Override
    public String getAdapterVersion() {
        return "2.8.1.0";
    }

    @Override
    public String getSdkVersion() {
        return OperaAds.sdkVersion();
    }

    @Override
    public void initialize(@NonNull MaxAdapterInitializationParameters parameters, @Nullable Activity activity, @NonNull MaxAdapter.OnCompletionListener onCompletionListener) {
        log("initialize: Opera Ads SDK...");
        // Only the first initialize call across all instances starts the SDK. Every later call,
        // even one made while the first is still pending, gets sInitStatus straight away with a
        // null message.
        if (sInitStatus == null) {
            // Marked before calling the SDK, so a call that arrives before the callback reports
            // INITIALIZING instead of starting a second initialization.
            sInitStatus = MaxAdapter.InitializationStatus.INITIALIZING;
            android.os.BaseBundle serverParams = parameters.getServerParameters();
            // A missing app_id server parameter becomes an empty string and is passed to the SDK
            // as is.
            String appId = serverParams.getString("app_id", "");
            String sdkVersion = AppLovinSdk.VERSION;
            log("initialize: appId=" + appId + ", sdkVersion=" + sdkVersion + ", adapterVersion=2.8.1.0");
            // Registers this adapter with the SDK as the MAX mediation integration, along with the
            // MAX SDK version and the US Privacy string built from the initialization parameters.
            OperaAds.initialize(
                    getContext(activity),
                    new InitConfig.Builder(appId)
                            .setMediationInfo(new MediationInfo2(BidInfo.APPLOVIN_MAX, sdkVersion, OperaMediationAdapter.class, "2.8.1.0"))
                            .setUsPrivacy(toUSPrivacy(parameters))
                            .build(),
                    new OnSdkInitCompleteListener() {
                        @Override
                        public void onError(AdError2 adError2) {
                            log("initialize: onError, error=" + adError2);
                            // The failure is kept in the static status, so later initialize calls
                            // get INITIALIZED_FAILURE without a retry.
                            sInitStatus = MaxAdapter.InitializationStatus.INITIALIZED_FAILURE;
                            onCompletionListener.onCompletion(sInitStatus, adError2.getMessage());
                        }

                        @Override
                        public void onSuccess() {
                            log("initialize: onSuccess");
                            sInitStatus = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;
                            onCompletionListener.onCompletion(sInitStatus, null);
                        }
                    }
            );
        } else {
            onCompletionListener.onCompletion(sInitStatus, null);
        }
    }

    @Override
    public void loadAdViewAd(@NonNull MaxAdapterResponseParameters parameters, @NonNull MaxAdFormat maxAdFormat, @Nullable Activity activity, @NonNull MaxAdViewAdapterListener adViewAdapterListener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        log("loadAdViewAd: " + maxAdFormat.getLabel() + ", placementId=" + placementId + ", adFormat=" + maxAdFormat);
        // Settings go to the SDK before the view is created, so this request uses the current
        // privacy values.
        updateSettings(parameters);
        AdSize2 adSize = toAdSize(maxAdFormat);
        // A null size means the format is not BANNER or MREC. The else branch fails the load
        // immediately without contacting the SDK.
        if (adSize != null) {
            BannerAdView bannerAdView = new BannerAdView(getContext(activity));
            bannerAdView.setPlacementId(placementId);
            bannerAdView.setAdSize(adSize);
            // Auto-refresh is turned off on the Opera side so the banner does not reload itself.
            bannerAdView.setAutoRefreshEnabled(false);
            bannerAdView.loadAd(
                    new BannerAdListener() {

                        @Override
                        public void onAdLoaded(BannerRequest request) {
                            log("loadAdViewAd: onAdLoaded, refresh=" + request.position);
                            // A banner that finishes loading after onDestroy is destroyed here,
                            // because onDestroy saw no mBannerAdView to release.
                            if (mDestroyed) {
                                bannerAdView.destroy();
                            } else {
                                // Only the first successful load is stored and reported. A repeat
                                // onAdLoaded for an already stored banner is ignored.
                                if (mBannerAdView == null) {
                                    mBannerAdView = bannerAdView;
                                    adViewAdapterListener.onAdViewAdLoaded(bannerAdView);
                                }
                            }
                        }

                        @Override
                        public void onAdFailed(AdError2 error) {
                            log("loadAdViewAd: onAdFailedToLoad, error=" + error);
                            // The failed view is destroyed before the destroyed check, so it is
                            // released whether or not the failure is still reported to MAX.
                            bannerAdView.destroy();
                            if (mDestroyed) {
                                return;
                            }
                            adViewAdapterListener.onAdViewAdLoadFailed(toMaxError(error));
                        }

                        @Override
                        public void onAdClicked() {
                            log("loadAdViewAd: onAdClicked");
                            adViewAdapterListener.onAdViewAdClicked();
                        }

                        @Override
                        public void onAdImpression() {
                            log("loadAdViewAd: onAdImpression");
                            // The SDK's impression event is what MAX treats as the banner being
                            // displayed.
                            adViewAdapterListener.onAdViewAdDisplayed();
                        }

                    }
            );
        } else {
            log("loadAdViewAd: unsupported ad format: " + maxAdFormat);
            // The error is built directly here rather than through toMaxError, because no SDK
            // error exists for a format this adapter rejects.
            adViewAdapterListener.onAdViewAdLoadFailed(new MaxAdapterError(MaxAdapterError.BAD_REQUEST, 2, "unsupported ad format: " + maxAdFormat));
        }
    }

    @Override
    public void loadInterstitialAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxInterstitialAdapterListener interstitialAdapterListener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        log("loadInterstitialAd: placementId=" + placementId);
        updateSettings(parameters);
        InterstitialAdController.load(
                getContext(activity),
                placementId,
                new InterstitialAdLoadListener() {

                    @Override
                    public void onAdLoaded(InterstitialAdController ad) {
                        log("loadInterstitialAd: onAdLoaded");
                        // An interstitial that arrives after onDestroy is released at once.
                        // Otherwise it is kept for showInterstitialAd and MAX is told the load
                        // succeeded.
                        if (mDestroyed) {
                            ad.destroy();
                        } else {
                            mInterstitialAd = ad;
                            interstitialAdapterListener.onInterstitialAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        log("loadInterstitialAd: onAdFailedToLoad, error=" + error);
                        if (mDestroyed) {
                            return;
                        }
                        interstitialAdapterListener.onInterstitialAdLoadFailed(toMaxError(error));
                    }
                }
        );
    }

    @Override
    public void loadNativeAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxNativeAdAdapterListener nativeAdapterListener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        log("loadNativeAd: placementId=" + placementId);
        updateSettings(parameters);

        Context context = getContext(activity);
        // The application context is taken up front and used to build the MAX native views, while
        // the load itself uses the Activity-or-app context.
        Context appContext = context.getApplicationContext();

        NativeAdLoader.load(
                context,
                placementId,
                new NativeAdListener() {

                    @Override
                    public void onAdLoaded(NativeAd2 nativeAd) {
                        log("loadNativeAd: onAdLoaded");
                        if (mDestroyed) {
                            nativeAd.destroy();
                        } else {
                            mNativeAd = nativeAd;
                            // The stored ad and the MaxNativeAd wrapper refer to the same
                            // NativeAd2, so onDestroy releases what the wrapper's views are bound
                            // to.
                            nativeAdapterListener.onNativeAdLoaded(toMaxNativeAd(appContext, nativeAd), null);
                        }
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        log("loadNativeAd: onAdFailedToLoad, error=" + error);
                        if (mDestroyed) {
                            return;
                        }
                        // Passing NATIVE lets SDK code 3 surface as missing native assets.
                        nativeAdapterListener.onNativeAdLoadFailed(toMaxError(error, AdFormat.NATIVE));
                    }

                    @Override
                    public void onAdClicked() {
                        log("loadNativeAd: onAdClicked");
                        nativeAdapterListener.onNativeAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        log("loadNativeAd: onAdImpression");
                        // Native impressions are reported to MAX as displays, with no extra info
                        // bundle.
                        nativeAdapterListener.onNativeAdDisplayed(null);
                    }
                }
        );
    }

    @Override
    public void loadRewardedAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxRewardedAdapterListener rewardedAdapterListener) {
        String placementId = parameters.getThirdPartyAdPlacementId();
        log("loadRewardedAd: placementId=" + placementId);
        updateSettings(parameters);
        RewardedAd2.loadAd(
                getContext(activity),
                placementId,
                new RewardedAdLoadListener() {

                    @Override
                    public void onAdLoaded(RewardedAd2 ad) {
                        log("loadRewardedAd: onAdLoaded");
                        // Same pattern as the other formats: a late ad is destroyed, and otherwise
                        // it is stored for showRewardedAd before MAX is notified.
                        if (mDestroyed) {
                            ad.destroy();
                        } else {
                            mRewardedAd = ad;
                            rewardedAdapterListener.onRewardedAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailed(AdError2 error) {
                        log("loadRewardedAd: onAdFailedToLoad, error=" + error);
                        if (mDestroyed) {
                            return;
                        }
                        rewardedAdapterListener.onRewardedAdLoadFailed(toMaxError(error));
                    }
                }
        );
    }

    @Override
    protected final void log(String message) {
        super.log(getDecoratedLog(message));
    }

    @Override
    protected final void log(String message, @NonNull Throwable throwable) {
        super.log(getDecoratedLog(message), throwable);
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        // The flag is set before the ads are released, so load callbacks still in flight destroy
        // whatever they receive instead of storing it in fields that have just been cleared.
        mDestroyed = true;
        // Each held ad is destroyed and its field cleared. Fields that were never filled are
        // skipped.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            mBannerAdView = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        if (mRewardedAd != null) {
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
    }

    @NonNull
    @Override
    public final Boolean shouldCollectSignalsOnUiThread() {
        // This and the following overrides tell MAX to run signal collection, destruction,
        // initialization, loading and showing on the UI thread for every format.
        return Boolean.TRUE;
    }

    @NonNull
    @Override
    public final Boolean shouldDestroyOnUiThread() {
        return Boolean.TRUE;
    }

    @NonNull
    @Override
    public final Boolean shouldInitializeOnUiThread() {
        return Boolean.TRUE;
    }

    @NonNull
    @Override
    public final Boolean shouldLoadAdsOnUiThread(@NonNull MaxAdFormat adFormat) {
        return Boolean.TRUE;
    }

    @NonNull
    @Override
    public final Boolean shouldShowAdsOnUiThread(@NonNull MaxAdFormat adFormat) {
        return Boolean.TRUE;
    }

    @Override
    public void showInterstitialAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxInterstitialAdapterListener interstitialAdapterListener) {
        log("showInterstitialAd: placementId=" + parameters.getThirdPartyAdPlacementId());
        // Reads the field once into a local, so the null check and the show call use the same
        // controller.
        InterstitialAdController interstitialAd = mInterstitialAd;
        if (interstitialAd != null) {
            interstitialAd.showAd(getContext(activity),
                    new InterstitialAdInteractionListener() {

                        @Override
                        public void onAdDisplayed() {
                            log("showInterstitialAd: onAdDisplayed");
                            interstitialAdapterListener.onInterstitialAdDisplayed();
                        }

                        @Override
                        public void onAdError(AdError2 error) {
                            log("showInterstitialAd: onAdFailedToShow, error=" + error);
                            interstitialAdapterListener.onInterstitialAdDisplayFailed(toMaxError(error));
                        }

                        @Override
                        public void onAdDismissed() {
                            log("showInterstitialAd: onAdDismissed");
                            interstitialAdapterListener.onInterstitialAdHidden();
                        }

                        @Override
                        public void onAdClicked() {
                            log("showInterstitialAd: onAdClicked");
                            interstitialAdapterListener.onInterstitialAdClicked();
                        }
                    }
            );
        } else {
            // With no loaded interstitial, MAX gets AD_DISPLAY_FAILED carrying AD_NOT_READY's code
            // and message, and the SDK is not called.
            MaxErrorImpl maxError = MaxAdapterError.AD_NOT_READY;
            log("showInterstitialAd: error=" + maxError);
            interstitialAdapterListener.onInterstitialAdDisplayFailed(
                    new MaxAdapterError(
                            MaxAdapterError.AD_DISPLAY_FAILED,
                            maxError.getCode(),
                            maxError.getMessage()
                    )
            );
        }
    }

    @Override
    public void showRewardedAd(@NonNull MaxAdapterResponseParameters parameters, @Nullable Activity activity, @NonNull MaxRewardedAdapterListener rewardedAdapterListener) {
        log("showRewardedAd: placementId=" + parameters.getThirdPartyAdPlacementId());
        // Same single read as showInterstitialAd. A null rewarded ad takes the not-ready branch.
        RewardedAd2 rewardedAd = mRewardedAd;
        if (rewardedAd != null) {
            rewardedAd.show(getContext(activity),
                    new RewardedAdInteractionListener() {

                        @Override
                        public void onAdDisplayed() {
                            log("showRewardedAd: onAdDisplayed");
                            rewardedAdapterListener.onRewardedAdDisplayed();
                        }

                        @Override
                        public void onAdError(AdError2 error) {
                            log("showRewardedAd: onAdFailedToShow, error=" + error);
                            rewardedAdapterListener.onRewardedAdDisplayFailed(toMaxError(error));
                        }

                        @Override
                        public void onAdDismissed() {
                            log("showRewardedAd: onAdDismissed");
                            rewardedAdapterListener.onRewardedAdHidden();
                        }

                        @Override
                        public void onAdClicked() {
                            log("showRewardedAd: onAdClicked");
                            rewardedAdapterListener.onRewardedAdClicked();
                        }

                        @Override
                        public void onUserRewarded(Reward reward) {
                            log("showRewardedAd: onUserRewarded");
                            // Wraps the SDK reward in a MaxReward, with amount as the amount and
                            // type as the label. The accessors read the SDK reward object each
                            // time they are called.
                            rewardedAdapterListener.onUserRewarded(
                                    new MaxReward() {

                                        @Override
                                        public int getAmount() {
                                            return reward.amount;
                                        }

                                        @Override
                                        public String getLabel() {
                                            return reward.type;
                                        }
                                    }
                            );
                        }
                    }
            );
        } else {
            // Same not-ready report as showInterstitialAd, sent through the rewarded listener.
            MaxErrorImpl maxError = MaxAdapterError.AD_NOT_READY;
            log("showRewardedAd: error=" + maxError);
            rewardedAdapterListener.onRewardedAdDisplayFailed(
                    new MaxAdapterError(
                            MaxAdapterError.AD_DISPLAY_FAILED,
                            maxError.getCode(),
                            maxError.getMessage()
                    )
            );
        }
    }
}
