/*
 * Bridges AppLovin MAX mediation calls to the Solrivia SDK for banner, interstitial, rewarded and
 * native ads. Each load first waits for the SDK init callback, then creates the matching SDK
 * object on the UI thread. It wires that object's callbacks to the MAX listener and loads it with
 * parameters built by getLoadParams. The show calls for interstitial and rewarded ads use the
 * object stored by the last load, so a load must come before a show. onDestroy clears the stored
 * objects on the UI thread.
 */
package com.solrivia.ads.adapter.applovin;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.solrivia.credentials.SdkPlugin;
import com.solrivia.mobile.SolriviaMobile;
import com.solrivia.mobile.InitParams;
import com.solrivia.mobile.InitResult;
import com.solrivia.mobile.InitSuccess;
import com.solrivia.mobile.LoadParams;
import com.solrivia.mobile.bannerads.BannerLoadSuccess;
import com.solrivia.mobile.bannerads.BannerSize;
import com.solrivia.mobile.bannerads.BannerView;
import com.solrivia.mobile.interstitialads.InterstitialAd;
import com.solrivia.mobile.interstitialads.InterstitialLoadSuccess;
import com.solrivia.mobile.nativeads.BaseNativeAdItem;
import com.solrivia.mobile.nativeads.NativeAd;
import com.solrivia.mobile.nativeads.NativeAdSuccess;
import com.solrivia.mobile.rewardedads.RewardedAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * AppLovin MAX adapter over the Solrivia SDK. It keeps a single instance per ad type, so a new load
 * replaces the old reference without destroying it.
 */
public class SolriviaMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter, MaxNativeAdAdapter {

    /**
     * Adapter version reported to MAX through getAdapterVersion.
     */
    public static final String ADAPTER_VERSION = "1.3.1";

    // AdView
    @Nullable
    private BannerView bannerView = null;

    // Interstitial
    @Nullable
    private InterstitialAd interstitialAd = null;

    // Rewarded
    @Nullable
    private RewardedAd rewardedAd = null;

    // Native
    @Nullable
    private NativeAd nativeAd = null;

    /**
     * MAX creates the adapter with its SDK instance, which is passed straight to
     * MediationAdapterBase.
     */
    public SolriviaMediationAdapter(@NonNull AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getAdapterVersion() {
        return ADAPTER_VERSION;
    }

    @Override
    public String getSdkVersion() {
        // Reports the Solrivia SDK version, not the adapter version.
        return SolriviaMobile.INSTANCE.getVERSION();
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters, Activity activity, OnCompletionListener onCompletionListener) {
        // Always reports success with an empty message. The Solrivia SDK is actually initialized
        // later, inside each load call.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "");
    }


    /**
     * Loads a banner sized from the MAX ad format. If init fails, the listener gets
     * NOT_INITIALIZED. Otherwise the view is built on the UI thread, and its display, click, close
     * and failure callbacks are forwarded to the listener before the load starts. The load result
     * then decides between loaded and NO_FILL.
     */
    @Override
    public void loadAdViewAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final MaxAdFormat adFormat, @NonNull final Activity activity, @NonNull final MaxAdViewAdapterListener listener) {

        // The whole load waits for the init result, and any result other than InitSuccess counts
        // as a failed init.
        init(activity, initResult -> {
            if (initResult instanceof InitSuccess) {
                // Android views must be created and used on the main thread, so the banner work is
                // posted there.
                UIThread.runOnUiThread(() -> {
                    AppLovinSdkUtils.Size size = adFormat.getSize();
                    // Width and height are copied unchanged, so a 320 by 50 format gives
                    // BannerSize(320, 50).
                    final BannerSize bannerSize = new BannerSize(size.getWidth(), size.getHeight());

                    // The load callback below hands MAX whatever view this field holds when the
                    // result arrives.
                    bannerView = new BannerView(activity);
                    // Callbacks are attached before load so events fired during or right after
                    // loading reach the listener.
                    bannerView.setOnDisplayed(() -> {
                        listener.onAdViewAdDisplayed();
                        // The SDK callbacks are Kotlin function types, so each Java lambda must
                        // return Unit.INSTANCE.
                        return Unit.INSTANCE;
                    });

                    bannerView.setOnClicked(() -> {
                        listener.onAdViewAdClicked();
                        return Unit.INSTANCE;
                    });

                    bannerView.setOnClosed(() -> {
                        listener.onAdViewAdHidden();
                        return Unit.INSTANCE;
                    });

                    // Every failure reason, whatever it is, reaches MAX as a display failure.
                    bannerView.setOnFailed(reason -> {
                        // todo map error
                        listener.onAdViewAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                        return Unit.INSTANCE;
                    });

                    // The load parameters are built here, on the UI thread, from the MAX response
                    // parameters captured by the lambda.
                    bannerView.load(bannerSize, getLoadParams(parameters), loadResult -> {
                        if (loadResult instanceof BannerLoadSuccess) {
                            // On success MAX receives the banner view itself to place in its
                            // container.
                            listener.onAdViewAdLoaded(bannerView);
                        } else {
                            // todo map error
                            listener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                        }

                        return Unit.INSTANCE;
                    });
                });
            } else {
                // This failure is reported directly from the init callback, without posting to the
                // UI thread.
                listener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            }

            return Unit.INSTANCE;
        });

    }

    /**
     * Uses the same init-then-UI-thread flow as the banner load, but wires only the load result
     * here. Display, failure, click and close callbacks are attached later by showInterstitialAd.
     */
    @Override
    public void loadInterstitialAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity, @NonNull final MaxInterstitialAdapterListener listener) {
        init(activity, initResult -> {
            if (initResult instanceof InitSuccess) {
                UIThread.runOnUiThread(() -> {
                    // Replaces any previous interstitial reference, and showInterstitialAd will
                    // use this new one.
                    interstitialAd = new InterstitialAd(activity);
                    interstitialAd.load(getLoadParams(parameters), loadResult -> {
                        if (loadResult instanceof InterstitialLoadSuccess) {
                            // Any result other than InterstitialLoadSuccess is reported as
                            // NO_FILL.
                            listener.onInterstitialAdLoaded();
                        } else {
                            // todo map error
                            listener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
                        }

                        return Unit.INSTANCE;
                    });
                });
            } else {
                listener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Loads a native ad and, on success, wraps the SDK ad item in a SolriviaNativeAd built from
     * its text fields and image URLs. Clicks and impressions are forwarded to the listener.
     */
    @Override
    public void loadNativeAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity, @NonNull final MaxNativeAdAdapterListener listener) {
        init(activity, initResult -> {
            if (initResult instanceof InitSuccess) {
                UIThread.runOnUiThread(() -> {
                    // The local nativeAd declared in the load callback shadows this field, so the
                    // field keeps the SDK object while the local holds the MAX wrapper.
                    nativeAd = new NativeAd(activity);
                    nativeAd.load(getLoadParams(parameters), loadResult -> {
                        if (loadResult instanceof NativeAdSuccess) {
                            final BaseNativeAdItem nativeAdItem = ((NativeAdSuccess) loadResult).getNativeAdItem();
                            // Listener hooks are set on the ad item before it is wrapped and
                            // passed to MAX.
                            nativeAdItem.setOnAdClicked(() -> {
                                listener.onNativeAdClicked();
                                return Unit.INSTANCE;
                            });

                            nativeAdItem.setOnAdImpression(() -> {
                                // Impressions are reported as displays with no extra info bundle.
                                listener.onNativeAdDisplayed(null);
                                return Unit.INSTANCE;
                            });

                            // A null icon or image URL leaves that MAX image null; for example, an
                            // item with an icon URL and no image URL gets an icon and a null main
                            // image.
                            final SolriviaNativeAd nativeAd = (SolriviaNativeAd) new SolriviaNativeAd.Builder(nativeAdItem)
                                    .setAdFormat(MaxAdFormat.NATIVE)
                                    .setAdvertiser(nativeAdItem.getSponsoredBy())
                                    .setBody(nativeAdItem.getDescription())
                                    .setCallToAction(nativeAdItem.getCallToAction())
                                    .setIcon(nativeAdItem.getIconUrl() != null ? new MaxNativeAd.MaxNativeAdImage(Uri.parse(nativeAdItem.getIconUrl())) : null)
                                    .setMainImage(nativeAdItem.getImageUrl() != null ? new MaxNativeAd.MaxNativeAdImage(Uri.parse(nativeAdItem.getImageUrl())) : null)
                                    .setTitle(nativeAdItem.getTitle())
                                    .build();

                            // The second argument, the extra info bundle, is null.
                            listener.onNativeAdLoaded(nativeAd, null);
                        } else {
                            // todo map error
                            listener.onNativeAdLoadFailed(MaxAdapterError.NO_FILL);
                        }

                        return Unit.INSTANCE;
                    });
                });
            } else {
                listener.onNativeAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Follows the interstitial load flow for a rewarded ad; the show-time callbacks, including the
     * reward, are attached by showRewardedAd.
     */
    @Override
    public void loadRewardedAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity, @NonNull final MaxRewardedAdapterListener listener) {
        init(activity, initResult -> {
            if (initResult instanceof InitSuccess) {
                UIThread.runOnUiThread(() -> {
                    // Replaces any earlier rewarded reference that showRewardedAd would use.
                    rewardedAd = new RewardedAd(activity);
                    rewardedAd.load(getLoadParams(parameters), loadResult -> {
                        if (loadResult instanceof InterstitialLoadSuccess) {
                            listener.onRewardedAdLoaded();
                        } else {
                            // todo map error
                            listener.onRewardedAdLoadFailed(MaxAdapterError.NO_FILL);
                        }

                        return Unit.INSTANCE;
                    });
                });
            } else {
                listener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * The cleanup is posted to the UI thread, so onDestroy returns before it runs. Once the fields
     * are nulled, later show calls report AD_NOT_READY.
     */
    @Override
    public void onDestroy() {
        UIThread.runOnUiThread(() -> {
            // The null checks make a repeated onDestroy, or one with nothing loaded, do nothing
            // for that ad type.
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }

            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }

            if (rewardedAd != null) {
                rewardedAd.destroy();
                rewardedAd = null;
            }

            // The native ad is not destroyed here; only the reference is dropped.
            nativeAd = null;
        });
    }

    /**
     * Shows the interstitial from the last load. Just before show(), it attaches display, failure,
     * click and close callbacks that report to this call's listener.
     */
    @Override
    public void showInterstitialAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity, @NonNull final MaxInterstitialAdapterListener listener) {
        UIThread.runOnUiThread(() -> {
            // The field stays null until a load reaches its UI-thread step, and is null again
            // after onDestroy, so an earlier show fails fast.
            if (interstitialAd == null) {
                // todo map error
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
                return;
            }

            // Callbacks are set before show() so the display event is not missed.
            interstitialAd.setOnDisplayed(() -> {
                listener.onInterstitialAdDisplayed();
                return Unit.INSTANCE;
            });

            interstitialAd.setOnFailed(reason -> {
                // todo map error
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                return Unit.INSTANCE;
            });

            interstitialAd.setOnClicked(() -> {
                listener.onInterstitialAdClicked();
                return Unit.INSTANCE;
            });

            interstitialAd.setOnClosed(() -> {
                listener.onInterstitialAdHidden();
                return Unit.INSTANCE;
            });

            interstitialAd.show();
        });
    }

    /**
     * Same flow as showInterstitialAd, with an extra reward hook that forwards to onUserRewarded.
     */
    @Override
    public void showRewardedAd(@NonNull final MaxAdapterResponseParameters parameters, @NonNull final Activity activity, @NonNull final MaxRewardedAdapterListener listener) {
        UIThread.runOnUiThread(() -> {
            // Null until a rewarded load reaches the UI thread, and null again after onDestroy.
            if (rewardedAd == null) {
                // todo map error
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
                return;
            }

            rewardedAd.setOnDisplayed(() -> {
                listener.onRewardedAdDisplayed();
                return Unit.INSTANCE;
            });

            rewardedAd.setOnFailed(reason -> {
                // todo map error
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                return Unit.INSTANCE;
            });

            rewardedAd.setOnClicked(() -> {
                listener.onRewardedAdClicked();
                return Unit.INSTANCE;
            });

            rewardedAd.setOnClosed(() -> {
                listener.onRewardedAdHidden();
                return Unit.INSTANCE;
            });

            rewardedAd.setOnRewarded(() -> {
                // Reward with zero amount and empty label
                listener.onUserRewarded(new MaxReward() {
                    @Override
                    public int getAmount() {
                        return 0;
                    }

                    @Override
                    public String getLabel() {
                        return "";
                    }
                });
                return Unit.INSTANCE;
            });

            rewardedAd.show();
        });
    }

    /**
     * Starts Solrivia SDK initialization with the APPLOVIN plugin and passes its result unchanged
     * to the caller's callback. Each load calls this, so the SDK receives one init call per load
     * request.
     */
    private void init(@NonNull final Activity activity, @NonNull final Function1<InitResult, Unit> callback) {
        SolriviaMobile.INSTANCE.init(
                activity,
                new InitParams(
                        SdkPlugin.APPLOVIN
                ),
                initResult -> {
                    // The callback's own Unit result is ignored, and Unit.INSTANCE is returned to
                    // the SDK.
                    callback.invoke(initResult);
                    return Unit.INSTANCE;
                }
        );
    }

    /**
     * Fills only the placement ID and three privacy values from the MAX response and leaves the
     * other slots null. The first privacy value is true only when do-not-sell is explicitly false,
     * so null or true both give false. Consent is copied as is, and null stays null. The third
     * value is the negation of the age-restricted flag, or null when that flag is unknown. For
     * example, do-not-sell null, consent true and age-restricted false give false, true, true.
     */
    private LoadParams getLoadParams(@NonNull final MaxAdapterResponseParameters parameters) {
        return new LoadParams(
                null,
                parameters.getThirdPartyAdPlacementId(),
                null,
                null,
                null,
                new LoadParams.PrivacyParams(
                        parameters.isDoNotSell() != null
                        && !parameters.isDoNotSell(),
                        parameters.hasUserConsent() != null
                                ? parameters.hasUserConsent()
                                : null,
                        parameters.isAgeRestrictedUser() != null
                                ? !parameters.isAgeRestrictedUser()
                                : null
                )
        );
    }
}
