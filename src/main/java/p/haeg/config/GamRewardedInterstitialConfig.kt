/*
 * Ties the ad unit config built from the given JSON to the GAM rewarded interstitial config id.
 */
package p.haeg.config

import org.json.JSONObject

class GamRewardedInterstitialConfig(adMobObj: JSONObject?) :
    AdUnitConfig(adMobObj, AdSdkConfigId.GAM_REWARDED_INTERSTITIAL_CID)
