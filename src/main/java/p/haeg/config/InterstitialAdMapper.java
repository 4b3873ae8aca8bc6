/*
 * Picks the interstitial ad type for the configured ad network, checks the listener for most
 * networks, and writes the type and the INTERSTITIAL format onto the config. It then hands that
 * same config to AdIntegrationChecker.createAd. The config is changed in place, so createAd sees
 * the new type, the new format and, for AdColony, the replaced listener. A network with no case
 * here throws AdIntegrationException before any field of the config is written.
 */
package p.haeg.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.mediators.adcolony.interstitial.AdColonyInterstitialWrapper;

public class InterstitialAdMapper {

    /**
     * The result, which may be null, is whatever AdIntegrationChecker.createAd returns for the
     * updated config; this method does no other null handling.
     */
    @Nullable
    public static InterstitialAd createInterstitial(@NonNull AdIntegrationConfig adIntegrationConfig) throws AdIntegrationException{
        // Every branch that does not throw assigns adType, so it always has a value by the time it
        // is written to the config below.
        AdNetworkAdType adType;
        // Each validateListener call gets the config and a network-specific message. Appodeal,
        // InMobi, Mintegral, Gravite, AdMost, Custom and Xiaomi make no such call and go straight
        // to their ad type.
        switch (adIntegrationConfig.getNetwork()) {
            case ADMOB:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "AdMob Interstitial Ad Integration must have 'InterstitialAdLoadCallback' listener");
                adType = AdNetworkAdType.ADMOB_INTERSTITIAL;
                break;
            case GAM:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "GAM Interstitial Ad Integration must have 'AdManagerInterstitialAdLoadCallback' listener");
                adType = AdNetworkAdType.GAM_INTERSTITIAL;
                break;
            // APPLOVIN and MAX fall through to one branch and both end up as MAX_INTERSTITIAL,
            // just as IRONSOURCE and LEVELPLAY both become LEVELPLAY_INTERSTITIAL.
            case APPLOVIN:
            case MAX:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Applovin Interstitial Ad Integration must have 'MaxAdViewAdListener' listener");
                adType = AdNetworkAdType.MAX_INTERSTITIAL;
                break;
            case APPODEAL:
                adType = AdNetworkAdType.APPDEAL_INTERSTITIAL;
                break;
            case IRONSOURCE:
            case LEVELPLAY:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "IronSource Interstitial Ad Integration must have Interstitial listener");
                adType = AdNetworkAdType.LEVELPLAY_INTERSTITIAL;
                break;
            case FYBER:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Fyber Interstitial Ad Integration must have 'InterstitialListener' listener");
                adType = AdNetworkAdType.FYBER_INTERSTITIAL;
                break;
            case ADCOLONY:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "AcColony Interstitial Ad Integration must have 'AdColonyInterstitialListener' listener");
                adType = AdNetworkAdType.ADCOLONY_INTERSTITIAL;
                // The caller's listener is validated first and only then replaced by a new
                // wrapper, so the check sees the original listener while ad creation sees the
                // wrapper.
                AdColonyInterstitialWrapper wrapper = new AdColonyInterstitialWrapper();
                adIntegrationConfig.setListener(wrapper);
                break;
            case VUNGLE:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Vungle Interstitial Ad Integration must have [com.vungle.ads.BaseAdListener]");
                adType = AdNetworkAdType.VUNGLE_INTERSTITIAL;
                break;
            case INMOBI:
                adType = AdNetworkAdType.INMOBI_INTERSTITIAL;
                break;
            case FACEBOOK:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Facebook Interstitial Ad Integration must have 'InterstitialAdExtendedListener' listener");
                adType = AdNetworkAdType.FACEBOOK_INTERSTITIAL;
                break;
            case MINTEGRAL:
                adType = AdNetworkAdType.MINTEGRAL_INTERSTITIAL;
                break;
            case GRAVITE:
                adType = AdNetworkAdType.GRAVITE_INTERSTITIAL;
                break;
            case UNITY:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Unity Rewarded Video Ad Integration must have 'UnityInterstitialAd' instance");
                adType = AdNetworkAdType.UNITY_INTERSTITIAL;
                break;
            case ADMOST:
                adType = AdNetworkAdType.ADMOST_INTERSTITIAL;
                break;
            case CUSTOM:
                adType = AdNetworkAdType.CUSTOM_INTERSTITIAL;
                break;
            case PANGLE:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Pangle Interstitial Ad Integration must have [PAGInterstitialAdLoadListener]");
                adType = AdNetworkAdType.PANGLE_INTERSTITIAL;
                break;
            case MYTARGET:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "MyTarget Interstitial Ad Integration must have [InterstitialAdListener]");
                adType = AdNetworkAdType.MYTARGET_INTERSTITIAL;
                break;
            case YANDEX:
                // The Yandex listener check runs only when isYandexEnabled() returns false; when
                // it returns true, the config goes on without that check.
                if (!SdkFeatures.instance.isYandexEnabled()) {
                    AdIntegrationChecker.validateListener(adIntegrationConfig, "Yandex Interstitial Ad Integration must have [InterstitialAdLoadListener]");
                }
                adType = AdNetworkAdType.YANDEX_INTERSTITIAL;
                break;
            case OPEN_WRAP_DFP:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "OpenWrapDFP Interstitial Ad Integration must have [POBInterstitial.POBInterstitialListener]");
                adType = AdNetworkAdType.OPEN_WRAP_DFP_INTERSTITIAL;
                break;
            case XIAOMI:
                adType = AdNetworkAdType.XIAOMI_INTERSTITIAL;
                break;
            case PREBID:
                AdIntegrationChecker.validateListener(adIntegrationConfig, "Prebid Interstitial Ad Integration must have 'InterstitialAdUnitListener' listener");
                adType = AdNetworkAdType.PREBID_INTERSTITIAL;
                break;
            // The exception message carries the network value, for example "Unexpected value: "
            // followed by the enum name.
            default:
                throw new AdIntegrationException("Unexpected value: " + adIntegrationConfig.getNetwork());
        }
        // Both setters run before createAd and overwrite any type or format the caller had already
        // set on the config.
        adIntegrationConfig.setAdNetworkAdType(adType);
        adIntegrationConfig.setAdFormat(AdFormat.INTERSTITIAL);
        return AdIntegrationChecker.createAd(adIntegrationConfig);
    }
}
