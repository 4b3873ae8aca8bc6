package tech.jalvalor.mediation.max;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxAppOpenAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxNativeAdAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener;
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
import com.applovin.sdk.AppLovinSdkUtils;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tech.jalvalor.core_sdk.AdSize;
import tech.jalvalor.core_sdk.AdsError;
import tech.jalvalor.core_sdk.CrackleAd;
import tech.jalvalor.core_sdk.CrackleSdk;
import tech.jalvalor.core_sdk.CrackleSettings;
import tech.jalvalor.core_sdk.ads.CrackleAdLoader;
import tech.jalvalor.core_sdk.ads.CrackleAppOpenAd;
import tech.jalvalor.core_sdk.ads.CrackleInterstitialAd;
import tech.jalvalor.core_sdk.ads.CrackleMediationAdView;
import tech.jalvalor.core_sdk.ads.CrackleRewardedAd;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleMaxNativeAdView;
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd;
import tech.jalvalor.core_sdk.core.CrackleAdManager;
import tech.jalvalor.core_sdk.core.MediationType;
import tech.jalvalor.core_sdk.core.PlacementKey;
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener;
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener;

@Keep
public class CrackleMediationAdapter extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter,
        MaxRewardedAdapter, MaxNativeAdAdapter, MaxAppOpenAdapter {
    /**
     * Passed as the message of the initialization completion callback.
     */
    private static final String DOMAIN_NAME = "crackle";
    /**
     * One ad object per format per adapter instance. Each is set by its load method and released
     * in onDestroy.
     */
    private CrackleMediationAdView crackleAdView;
    private CrackleInterstitialAd crackleInterstitialAd;
    private CrackleRewardedAd crackleRewardedAd;
    private CrackleAppOpenAd crackleAppOpenAd;
    private CrackleAdLoader crackleAdLoader;

    public CrackleMediationAdapter(final AppLovinSdk appLovinSdk) {
        super(appLovinSdk);
    }

    private MaxNativeAd convertToMaxAd(Context context, CrackleNativeAd ad) {

        class MaxCustomNativeAd extends MaxNativeAd {
            public MaxCustomNativeAd(Builder builder) {
                super(builder);
            }

            /**
             * Always returns true, even when wrapping throws, so MAX goes on to show the ad.
             * Exceptions are only reported.
             */
            @Override
            public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
                super.prepareForInteraction(clickableViews, container);
                try {
                    // For name "1" only the base preparation runs. No CrackleMaxNativeAdView is
                    // created.
                    if (ad.getName().equals("1")) {
                        return true;
                    }

                    // For these names the main view is taken out of the MaxNativeAdView and
                    // re-added inside a CrackleMaxNativeAdView. The clickable views are then the
                    // five asset views below; clickableViews from MAX is ignored here.
                    if (NativeTemplates.idsOf("3", "14", "16", "17", "18", "19").contains(ad.getName())) {
                        if (container instanceof MaxNativeAdView) {
                            MaxNativeAdView nativeAdView = (MaxNativeAdView) container;
                            View mainView = nativeAdView.getMainView();
                            nativeAdView.removeView(mainView);

                            List<View> views = new ArrayList<>();
                            views.add(nativeAdView.getIconImageView());
                            views.add(nativeAdView.getTitleTextView());
                            views.add(nativeAdView.getAdvertiserTextView());
                            views.add(nativeAdView.getBodyTextView());
                            views.add(nativeAdView.getCallToActionButton());

                            CrackleMaxNativeAdView maxNativeAdView = new CrackleMaxNativeAdView(context, ad, mainView, container, getMediaView(), views);
                            nativeAdView.addView(maxNativeAdView);
                        } else {
                            // The container is not a MaxNativeAdView, so the wrapper gets MAX's
                            // clickableViews, and nothing is removed or added here.
                            new CrackleMaxNativeAdView(context, ad, null, container, getMediaView(), clickableViews);
                        }
                    } else {
                        // Adds the media view to MAX's own list, so the caller's clickableViews is
                        // changed too.
                        clickableViews.add(getMediaView());
                        new CrackleMaxNativeAdView(context, ad, null, container, getMediaView(), clickableViews);
                    }
                } catch (Throwable e) {
                    CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
                }
                return true;
            }
        }

        try {
            MaxNativeAd.MaxNativeAdImage iconImage = null;
            if (ad.getIconDrawable() != null) {
                iconImage = new MaxNativeAd.MaxNativeAdImage(ad.getIconDrawable());
            } else {
                // For these names a missing icon drawable is loaded from the icon URI. get()
                // blocks the calling thread for up to 2 seconds. A timeout, failure or null result
                // leaves the ad with no icon and does not stop the conversion.
                if (ImageNativeTypes.idsOf("5", "12").contains(ad.getName())) {
                    try {
                        // A null URI becomes the text "null" here.
                        Drawable iconDrawable = createDrawableFuture(String.valueOf(ad.getIconUri()), context.getResources()).get(2, TimeUnit.SECONDS);
                        if (iconDrawable != null) {
                            iconImage = new MaxNativeAd.MaxNativeAdImage(iconDrawable);
                        }
                    } catch (Throwable e) {
                        CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
                    }
                } else {
                    iconImage = new MaxNativeAd.MaxNativeAdImage(ad.getIconUri());
                }
            }

            MaxNativeAd.MaxNativeAdImage mainImage;
            if (ad.getMainImageDrawable() != null) {
                mainImage = new MaxNativeAd.MaxNativeAdImage(ad.getMainImageDrawable());
            } else {
                mainImage = new MaxNativeAd.MaxNativeAdImage(ad.getMainImageUri());
            }

            MaxNativeAd.Builder builder = new MaxNativeAd.Builder().setAdFormat(MaxAdFormat.NATIVE)
                    .setTitle(ad.getHeadline())
                    .setAdvertiser(ad.getAdvertiser() != null ? ad.getAdvertiser() : ad.getStore())
                    .setBody(ad.getBody())
                    .setCallToAction(ad.getCallToAction())
                    .setIcon(iconImage)
                    .setMediaView(ad.getMedia())
                    .setOptionsView(ad.getOptionsView())
                    .setMainImage(mainImage)
                    .setStarRating(ad.getStarRating());
            return new MaxCustomNativeAd(builder);
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }

        // On any failure an ad with no assets is returned instead of null, so onNativeAdLoaded
        // still gets an object. Its prepareForInteraction still wraps the same Crackle ad.
        return new MaxCustomNativeAd(new MaxNativeAd.Builder());
    }

    /**
     * Bundle.getString returns the default both for a missing key and for a null value, so every
     * field is non-null. The switch on getAdaptive() can therefore not throw on null.
     */
    private ServerParams getServerParams(@NonNull Bundle serverParameters) {
        return new ServerParams(
                serverParameters.getString("country", ""),
                serverParameters.getString("fp", "0"),
                serverParameters.getString("adaptive", ""),
                serverParameters.getString("test", "false"));
    }

    /**
     * Returns the width in dp. On API 30+ it uses the current window bounds, otherwise the display
     * metrics. 1080 px at density 2.625 gives 411 dp, truncated. If that throws, it falls back to
     * the display metrics.
     */
    public static int getFullScreenWidth(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            int widthInPixels;
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                widthInPixels = bounds.width();
            } else {
                widthInPixels = displayMetrics.widthPixels;
            }
            return (int) (widthInPixels / density);
        } catch (Throwable e) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            return (int) (displayMetrics.widthPixels / density);
        }
    }

    private long getVersionCode(String input) {
        long versionCode = 0;
        try {
            String cleaned = input.replaceAll("[^0-9.]", ""); // Remove non-numeric and non-dot characters
            String[] segments = cleaned.split("\\.");

            for (String segment : segments) {
                versionCode *= 100;
                // After the first non-zero segment, segments longer than two digits are cut to
                // their first two, so "7.123.4" gives 71204. The first segment, or any segment
                // while the total is still 0, is parsed whole: "0.123" gives 123.
                if (versionCode != 0 && segment.length() > 2) {
                    versionCode += Integer.parseInt(segment.substring(0, 2));
                } else {
                    // Empty segments count as 0, so "1..2" gives 10002 and "" gives 0. Trailing
                    // empty segments are dropped by split before they reach this loop.
                    versionCode += segment.isEmpty() ? 0 : Integer.parseInt(segment);
                }
            }
        } catch (Throwable ignored) {
            return 0;
        }
        return versionCode;
    }

    private void setDtMediationData() {
        try {
            PlacementKey mediationData = new PlacementKey(MediationType.Max, "MAX~~~" + AppLovinSdk.VERSION);
            CrackleAdManager.INSTANCE.setMediationData("6_ra", mediationData);
        } catch (Throwable ignored) {
        }
    }

    private void setGmaMediationData() {
        try {
            CrackleAdManager.INSTANCE.setMediationData("3_ra", new PlacementKey(MediationType.Max, mediationTag()));
            CrackleAdManager.INSTANCE.setMediationData("14_ra", new PlacementKey(MediationType.Max, mediationTag()));
            CrackleAdManager.INSTANCE.setMediationData("16_ra", new PlacementKey(MediationType.Max, mediationTag()));
            CrackleAdManager.INSTANCE.setMediationData("17_ra", new PlacementKey(MediationType.Max, mediationTag()));
            CrackleAdManager.INSTANCE.setMediationData("18_ra", new PlacementKey(MediationType.Max, mediationTag()));
            CrackleAdManager.INSTANCE.setMediationData("19_ra", new PlacementKey(MediationType.Max, mediationTag()));
        } catch (Throwable ignored) {
        }
    }

    private void setIsMediationData() {
        try {
            // LevelPlay is looked up by name, so the adapter still runs when that SDK is absent.
            // The lookup failure is caught, and keys "2_ra" and "9_ra" are then left unset.
            Class<?> isManagerClass = Class.forName("com.unity3d.mediation.LevelPlay");
            Method getSdkVersionMethod = isManagerClass.getMethod("getSdkVersion");
            String sdkVersion = (String) getSdkVersionMethod.invoke(null);

            if (sdkVersion != null) {
                String code = "MAX" + getVersionCode(sdkVersion + ".0") + "SDK" + AppLovinSdk.VERSION_CODE;

                CrackleAdManager.INSTANCE.setMediationData("2_ra", new PlacementKey(MediationType.Max, code));
                CrackleAdManager.INSTANCE.setMediationData("9_ra", new PlacementKey(MediationType.Max, code));
            }
        } catch (Throwable ignored) {
        }
    }

    private void setMintegralMediationData() {
        try {
            CrackleAdManager.INSTANCE.setMediationData("5_ra", new PlacementKey(MediationType.Max, "Y+H6DFttYrPQYcI9+F2F+F5/Hv=="));
            CrackleAdManager.INSTANCE.setMediationData("12_ra", new PlacementKey(MediationType.Max, "Y+H6DFttYrPQYcI9+F2F+F5/Hv=="));
        } catch (Throwable ignored) {
        }
    }

    private void setUnityMediationData() {
        try {
            // Reads the private static field "version" by reflection. If UnityAds is missing at
            // runtime the resulting error is a Throwable, caught below, and "4_ra" stays unset. A
            // null field value becomes the text "null.0".
            Field versionField = UnityAds.class.getDeclaredField("version");
            versionField.setAccessible(true);
            String sdkVersion = (String) versionField.get(null);
            PlacementKey mediationData = new PlacementKey(MediationType.Max, "MAX~~~" + AppLovinSdk.VERSION + "~~~" + sdkVersion + ".0");
            CrackleAdManager.INSTANCE.setMediationData("4_ra", mediationData);
        } catch (Throwable ignored) {
        }
    }

    private void setVungleMediationData() {
        try {
            // VungleAds is resolved by name like LevelPlay. "11_ra" is set only when the call
            // returns a non-empty String.
            Class<?> vungleAdsClass = Class.forName("com.vungle.ads.VungleAds");
            Method getSdkVersionMethod = vungleAdsClass.getMethod("getSdkVersion");
            Object sdkVersionObj = getSdkVersionMethod.invoke(null);

            if (sdkVersionObj instanceof String) {
                String sdkVersion = (String) sdkVersionObj;
                if (!sdkVersion.isEmpty()) {
                    PlacementKey mediationData = new PlacementKey(MediationType.Max, sdkVersion + ".0");
                    CrackleAdManager.INSTANCE.setMediationData("11_ra", mediationData);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Every network's data is set in its own try block, so one missing SDK never stops the others.
     * The same goes for each consent value, which is applied only when non-null, so an absent
     * value keeps the earlier setting. Mute is changed only when "is_muted" is present.
     */
    private void updateUserAndMediationInfo(MaxAdapterParameters parameters) {
        setIsMediationData();
        setMintegralMediationData();
        setDtMediationData();
        setUnityMediationData();
        setGmaMediationData();
        setVungleMediationData();
        try {
            Boolean isUserConsent = parameters.isDoNotSell();
            if (isUserConsent != null) CrackleSettings.INSTANCE.setDoNotTrackStatus(isUserConsent);
        } catch (Throwable ignore) {
        }

        try {
            Boolean isAgeRestrictedUser = parameters.hasUserConsent();
            if (isAgeRestrictedUser != null)
                CrackleSettings.INSTANCE.setGdprConsent(isAgeRestrictedUser);
        } catch (Throwable ignore) {
        }

        try {
            String consentString = parameters.getConsentString();
            if (consentString != null) CrackleSettings.INSTANCE.setGdprConsentString(consentString);
        } catch (Throwable ignore) {
        }

        try {
            Bundle serverParameters = parameters.getServerParameters();
            if (serverParameters.containsKey("is_muted")) {
                boolean isMuted = serverParameters.getBoolean("is_muted");
                CrackleSettings.INSTANCE.setVideoMuted(isMuted);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters,
                             MaxAdFormat adFormat,
                             Activity activity,
                             MaxAdViewAdapterListener listener) {
        try {
            CrackleAdManager.INSTANCE.setLastSspName("1");
            updateUserAndMediationInfo(parameters);

            // The application context is used even when an Activity is given. The adapter's own
            // context is used when activity is null.
            Context context = activity != null ? activity.getApplicationContext() :
                    this.getApplicationContext();

            ServerParams serverParams = getServerParams(parameters.getCustomParameters());
            crackleAdView = new CrackleMediationAdView(context);

            // An adaptive value overrides adFormat. An empty or unknown value uses the fixed size
            // for the format.
            switch (serverParams.getAdaptive()) {
                case "anchored":
                    crackleAdView.setAdSizes(new AdSize.AnchoredAdaptive(getFullScreenWidth(context)));
                    break;
                case "large_anchored":
                    crackleAdView.setAdSizes(new AdSize.LargeAnchoredAdaptive(getFullScreenWidth(context)));
                    break;
                case "inline":
                    crackleAdView.setAdSizes(new AdSize.InlineAdaptive(getFullScreenWidth(context)));
                    break;
                default:
                    if (adFormat == MaxAdFormat.BANNER) {
                        crackleAdView.setAdSizes(AdSize.BANNER.INSTANCE);
                    } else if (adFormat == MaxAdFormat.MREC) {
                        crackleAdView.setAdSizes(AdSize.RECTANGLE.INSTANCE);
                    } else if (adFormat == MaxAdFormat.LEADER) {
                        crackleAdView.setAdSizes(AdSize.LEADERBOARD.INSTANCE);
                    } else {
                        // Fails before a listener or ad unit is set, so no load starts for other
                        // formats.
                        listener.onAdViewAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
                        return;
                    }
            }

            crackleAdView.setListener(new CrackleNewAdViewAdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull AdsError adError) {
                    // Every Crackle load error is reported to MAX as NO_FILL, whatever its cause.
                    MaxAdapterError maxAdapterError = MaxAdapterError.NO_FILL;
                    listener.onAdViewAdLoadFailed(maxAdapterError);
                }

                @Override
                public void onAdLoaded(@NonNull CrackleAd crackleAd) {
                    // MAX is told about the load first. The resize is posted so it runs after this
                    // callback returns and MAX has taken the view.
                    View adView = crackleAdView.getView();
                    listener.onAdViewAdLoaded(adView);

                    try {
                        adView.post(() -> {
                            try {
                                // The creative size is in dp and is converted to px for the layout
                                // params.
                                int width = AppLovinSdkUtils.dpToPx(context, crackleAd.getWidth());
                                int height = AppLovinSdkUtils.dpToPx(context, crackleAd.getHeight());

                                ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                                if (layoutParams == null) {
                                    layoutParams = new ViewGroup.LayoutParams(width, height);
                                } else {
                                    layoutParams.width = width;
                                    layoutParams.height = height;
                                }
                                adView.setLayoutParams(layoutParams);
                            } catch (Throwable e) {
                                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
                            }
                        });
                    } catch (Throwable e) {
                        CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
                    }
                }

                // Impressions are not forwarded to MAX, here or in the other formats.
                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdClicked() {
                    listener.onAdViewAdClicked();
                }
            });

            try {
                // "fp" must be an integer in hundredths: "150" gives 1.5. A decimal such as "1.5"
                // makes parseInt throw, and the floor falls back to 0.0. The default "0" gives
                // 0.0.
                double converted = Integer.parseInt(serverParams.getFp());
                double fp = converted / 100.0;
                crackleAdView.sfp(fp);
            } catch (Throwable e) {
                crackleAdView.sfp(0.0);
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            CrackleAdManager.INSTANCE.updateCountryCode(context, serverParams.getCountry());

            try {
                // parseBoolean ignores case and is false for anything but "true", including the
                // default "false".
                boolean isTestAdEnabled = Boolean.parseBoolean(serverParams.isTestAdEnabled());
                if (isTestAdEnabled) crackleAdView.enableTestAd();
            } catch (Throwable e) {
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            String adUnitId = parameters.getThirdPartyAdPlacementId();
            // The banner keeps its own ad unit when the id is null. The full-screen formats and
            // native pass "" instead.
            if (adUnitId != null) {
                crackleAdView.setAdUnit(adUnitId);
            }

            crackleAdView.loadAd();
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public String getAdapterVersion() {
        return "1.2.7.0";
    }

    @Override
    public String getSdkVersion() {
        return "1.2.7";
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters,
                           Activity activity,
                           MaxAdapter.OnCompletionListener onCompletionListener) {
        try {
            // Success is reported to MAX before CrackleSdk.initialize is called, so MAX never
            // waits on its callback. A later exception is only reported.
            onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, DOMAIN_NAME);
            // Set on every entry point before the mediation info is updated.
            CrackleAdManager.INSTANCE.setLastSspName("1");
            updateUserAndMediationInfo(parameters);

            Context context = activity != null ? activity.getApplicationContext() :
                    this.getApplicationContext();

            CrackleSdk.INSTANCE.initialize(context, () -> {
            });
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {
        try {
            CrackleAdManager.INSTANCE.setLastSspName("1");
            updateUserAndMediationInfo(parameters);

            Context context = activity != null ? activity.getApplicationContext() :
                    this.getApplicationContext();

            String adUnitId = parameters.getThirdPartyAdPlacementId();
            if (adUnitId == null) adUnitId = "";
            // Each load creates a new instance in the field, replacing the one from the previous
            // load.
            crackleInterstitialAd = new CrackleInterstitialAd(context, adUnitId);
            crackleInterstitialAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdLoaded(double ecpm) {
                    listener.onInterstitialAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    MaxAdapterError maxAdapterError = MaxAdapterError.NO_FILL;
                    listener.onInterstitialAdLoadFailed(maxAdapterError);
                }

                @Override
                public void onAdDisplayed() {
                    listener.onInterstitialAdDisplayed();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adsError) {
                    MaxAdapterError maxAdapterError = MaxAdapterError.AD_DISPLAY_FAILED;
                    listener.onInterstitialAdDisplayFailed(maxAdapterError);
                    CrackleAdManager.INSTANCE.reportSspException("INT ad failed to show:" + adsError.getMessage(), "adapter=s1&av=1.2.7.0");
                }

                @Override
                public void onAdDismissed() {
                    listener.onInterstitialAdHidden();
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdClicked() {
                    listener.onInterstitialAdClicked();
                }
            });

            ServerParams serverParams = getServerParams(parameters.getCustomParameters());

            try {
                double converted = Integer.parseInt(serverParams.getFp());
                double fp = converted / 100.0;
                crackleInterstitialAd.sfp(fp);
            } catch (Throwable e) {
                crackleInterstitialAd.sfp(0.0);
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            try {
                boolean isTestAdEnabled = Boolean.parseBoolean(serverParams.isTestAdEnabled());
                if (isTestAdEnabled) crackleInterstitialAd.enableTestAd();
            } catch (Throwable e) {
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            CrackleAdManager.INSTANCE.updateCountryCode(context, serverParams.getCountry());
            crackleInterstitialAd.loadAd();
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters,
                                   final Activity activity,
                                   final MaxInterstitialAdapterListener listener) {
        try {
            // Shows only an ad that is ready. Otherwise MAX gets AD_DISPLAY_FAILED and the show is
            // not attempted.
            if (crackleInterstitialAd.isReady()) {
                crackleInterstitialAd.showAd(activity);
            } else {
                CrackleAdManager.INSTANCE.reportSspException("INT ad not ready", "adapter=s1&av=1.2.7.0");
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener) {
        try {
            CrackleAdManager.INSTANCE.setLastSspName("1");
            updateUserAndMediationInfo(parameters);

            Context context = activity != null ? activity.getApplicationContext() :
                    this.getApplicationContext();

            String adUnitId = parameters.getThirdPartyAdPlacementId();
            if (adUnitId == null) adUnitId = "";
            crackleRewardedAd = new CrackleRewardedAd(context, adUnitId);
            crackleRewardedAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdLoaded(double ecpm) {
                    listener.onRewardedAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adsError) {
                    MaxAdapterError maxAdapterError = MaxAdapterError.NO_FILL;
                    listener.onRewardedAdLoadFailed(maxAdapterError);
                }

                @Override
                public void onAdDisplayed() {
                    listener.onRewardedAdDisplayed();
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adsError) {
                    MaxAdapterError maxAdapterError = MaxAdapterError.AD_DISPLAY_FAILED;
                    listener.onRewardedAdDisplayFailed(maxAdapterError);
                    CrackleAdManager.INSTANCE.reportSspException("RWD ad failed to show:" + adsError.getMessage(), "adapter=s1&av=1.2.7.0");
                }

                @Override
                public void onAdDismissed() {
                    listener.onRewardedAdHidden();
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdClicked() {
                    listener.onRewardedAdClicked();
                }
            });

            // Passes the Crackle reward amount and type unchanged to MAX.
            crackleRewardedAd.setRewardedListener(crackleReward -> {
                listener.onUserRewarded(MaxRewardImpl.create(crackleReward.getAmount(), crackleReward.getLabel()));
            });

            ServerParams serverParams = getServerParams(parameters.getCustomParameters());

            try {
                double converted = Integer.parseInt(serverParams.getFp());
                double fp = converted / 100.0;
                crackleRewardedAd.sfp(fp);
            } catch (Throwable e) {
                crackleRewardedAd.sfp(0.0);
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            try {
                boolean isTestAdEnabled = Boolean.parseBoolean(serverParams.isTestAdEnabled());
                if (isTestAdEnabled) crackleRewardedAd.enableTestAd();
            } catch (Throwable e) {
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            CrackleAdManager.INSTANCE.updateCountryCode(context, serverParams.getCountry());
            crackleRewardedAd.loadAd();
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters,
                               final Activity activity,
                               final MaxRewardedAdapterListener listener) {
        try {
            if (crackleRewardedAd.isReady()) {
                crackleRewardedAd.showAd(activity);
            } else {
                CrackleAdManager.INSTANCE.reportSspException("RWD ad not ready", "adapter=s1&av=1.2.7.0");
                listener.onRewardedAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void loadNativeAd(final MaxAdapterResponseParameters parameters,
                             Activity activity,
                             final MaxNativeAdAdapterListener listener) {
        try {
            CrackleAdManager.INSTANCE.setLastSspName("1");
            updateUserAndMediationInfo(parameters);

            Context context = activity != null ? activity.getApplicationContext() :
                    this.getApplicationContext();

            String adUnitId = parameters.getThirdPartyAdPlacementId();
            if (adUnitId == null) adUnitId = "";
            crackleAdLoader = new CrackleAdLoader.Builder(context, adUnitId)
                    .forNativeAd(appOpenAd -> {
                        MaxNativeAd ad = convertToMaxAd(context, appOpenAd);
                        listener.onNativeAdLoaded(ad, null);
                        return null;
                    })
                    .withCrackleListener(new CrackleNewAdViewAdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull AdsError adsError) {
                            MaxAdapterError maxAdapterError = MaxAdapterError.NO_FILL;
                            listener.onNativeAdLoadFailed(maxAdapterError);
                        }

                        // Left empty because the load is already reported from the forNativeAd
                        // callback above.
                        @Override
                        public void onAdLoaded(@NonNull CrackleAd crackleAd) {
                        }

                        @Override
                        public void onAdImpression() {
                        }

                        @Override
                        public void onAdClicked() {
                            listener.onNativeAdClicked();
                        }
                    }).build();

            ServerParams serverParams = getServerParams(parameters.getCustomParameters());

            try {
                double converted = Integer.parseInt(serverParams.getFp());
                double fp = converted / 100.0;
                crackleAdLoader.sfp(fp);
            } catch (Throwable e) {
                crackleAdLoader.sfp(0.0);
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            try {
                boolean isTestAdEnabled = Boolean.parseBoolean(serverParams.isTestAdEnabled());
                if (isTestAdEnabled) crackleAdLoader.enableTestAd();
            } catch (Throwable e) {
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            CrackleAdManager.INSTANCE.updateCountryCode(context, serverParams.getCountry());
            crackleAdLoader.loadAd();
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    /**
     * Each field is nulled after release, so a second call skips it. All releases share one try
     * block, so an exception from one skips those after it.
     */
    @Override
    public void onDestroy() {
        try {
            if (crackleAdView != null) {
                crackleAdView.destroy();
                crackleAdView = null;
            }

            if (crackleInterstitialAd != null) {
                crackleInterstitialAd.releaseInstance();
                crackleInterstitialAd = null;
            }

            if (crackleRewardedAd != null) {
                crackleRewardedAd.releaseInstance();
                crackleRewardedAd = null;
            }

            if (crackleAppOpenAd != null) {
                crackleAppOpenAd.releaseInstance();
                crackleAppOpenAd = null;
            }

            if (crackleAdLoader != null) {
                crackleAdLoader.destroy();
                crackleAdLoader = null;
            }
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void loadAppOpenAd(@NonNull MaxAdapterResponseParameters parameters,
                              @Nullable Activity activity,
                              @NonNull MaxAppOpenAdapterListener listener) {
        try {
            CrackleAdManager.INSTANCE.setLastSspName("1");
            updateUserAndMediationInfo(parameters);

            Context context = activity != null ? activity.getApplicationContext() :
                    this.getApplicationContext();

            String adUnitId = parameters.getThirdPartyAdPlacementId();
            if (adUnitId == null) adUnitId = "";
            crackleAppOpenAd = new CrackleAppOpenAd(context, adUnitId);
            crackleAppOpenAd.setListener(new CrackleNewAdListener() {
                @Override
                public void onAdLoaded(double priceMicros) {
                    listener.onAppOpenAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdsError adError) {
                    listener.onAppOpenAdLoadFailed(MaxAdapterError.NO_FILL);
                }

                @Override
                public void onAdDisplayed() {
                    listener.onAppOpenAdDisplayed();
                }

                @Override
                public void onAdImpression() {
                }

                @Override
                public void onAdFailedToShow(@NonNull AdsError adError) {
                    listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
                    CrackleAdManager.INSTANCE.reportSspException("APO ad failed to show:" + adError.getMessage(), "adapter=s1&av=1.2.7.0");
                }

                @Override
                public void onAdDismissed() {
                    listener.onAppOpenAdHidden();
                }

                @Override
                public void onAdClicked() {
                    listener.onAppOpenAdClicked();
                }
            });

            ServerParams serverParams = getServerParams(parameters.getCustomParameters());

            try {
                double converted = Integer.parseInt(serverParams.getFp());
                double fp = converted / 100.0;
                crackleAppOpenAd.sfp(fp);
            } catch (Throwable e) {
                crackleAppOpenAd.sfp(0.0);
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            try {
                boolean isTestAdEnabled = Boolean.parseBoolean(serverParams.isTestAdEnabled());
                if (isTestAdEnabled) crackleAppOpenAd.enableTestAd();
            } catch (Throwable e) {
                CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
            }

            CrackleAdManager.INSTANCE.updateCountryCode(context, serverParams.getCountry());
            crackleAppOpenAd.loadAd();
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    @Override
    public void showAppOpenAd(@NonNull MaxAdapterResponseParameters parameters,
                              @Nullable Activity activity,
                              @NonNull MaxAppOpenAdapterListener listener) {
        try {
            // App open ads need a non-null Activity; without one MAX gets MISSING_ACTIVITY before
            // readiness is checked.
            if (activity == null) {
                CrackleAdManager.INSTANCE.reportSspException("APO ad not passing activity", "adapter=s1&av=1.2.7.0");
                listener.onAppOpenAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY);
                return;
            }

            if (crackleAppOpenAd.isReady()) {
                crackleAppOpenAd.showAd(activity);
            } else {
                CrackleAdManager.INSTANCE.reportSspException("APO ad not ready", "adapter=s1&av=1.2.7.0");
                listener.onAppOpenAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }
        } catch (Throwable e) {
            CrackleAdManager.INSTANCE.reportSspException(Log.getStackTraceString(e), "adapter=s1&av=1.2.7.0");
        }
    }

    /**
     * Holds the raw custom-parameter strings. Callers parse fp and the test flag themselves, so
     * isTestAdEnabled returns a String.
     */
    public static class ServerParams {
        public final String country;
        public final String fp;
        public final String adaptive;
        public final String testAdEnabled;

        public ServerParams(String country, String fp, String adaptive, String testAdEnabled) {
            this.country = country;
            this.fp = fp;
            this.adaptive = adaptive;
            this.testAdEnabled = testAdEnabled;
        }

        public String getAdaptive() {
            return adaptive;
        }

        public String getCountry() {
            return country;
        }

        public String getFp() {
            return fp;
        }

        public String isTestAdEnabled() {
            return testAdEnabled;
        }
    }
}
