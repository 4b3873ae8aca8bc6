/*
 * Presents a weakly held Google Ad Manager interstitial for reporting. A GamAdCallback built from
 * the request helper acts as data collector and supplies the session id and ad details. The
 * creative id is resolved in three steps: a lookup through AdValueUtils, then a value cached from
 * the wrapper on load, and last a regex extraction from the raw data the request helper returns,
 * which is then cached. destroy clears the cache and releases the wrapper.
 */
package p.haeg.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GamInterstitialAd extends AdBase {

    public final AdWrapper adWrapper;
    public final AdRequestHelper adRequestHelper;
    public final GamAdCallback adListener;

    public GamInterstitialAd(Object adObject, @Nullable List<String> adUnitIdList, AdWrapper adWrapper, AdRequestHelper adRequestHelper,  @Nullable CallbackScheduler callbackScheduler) {
        super(adUnitIdList, callbackScheduler);
        setAdReference(new WeakReference<>(adObject));
        this.adWrapper = adWrapper;
        this.adRequestHelper = adRequestHelper;
        this.adListener = new GamAdCallback(adRequestHelper, adWrapper.getAdSdk(), AdFormat.INTERSTITIAL, AdConstants.DEFAULT);
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adWrapper.getAdUnitId();
    }

    @Override
    public boolean isAdValid() {
        // With no details the ad counts as valid; only a known expiry makes it invalid.
        AdDetails details = adListener != null ? adListener.getDetails() : null;
        if (details != null) {
            return !details.isExpired();
        }
        return true;
    }

    @NonNull
    @Override
    public AdSdk getMediatorSdk() {
        return adWrapper.getAdSdk();
    }

    @NonNull
    @Override
    public AdSdk getAdNetworkSdk() {
        return AdSdk.GAM;
    }

    @Nullable
    @Override
    public String getAdditionalInfo() {
        return null;
    }

    @Nullable
    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public String getSessionId() {
        return adListener != null ? adListener.getIdentifier() : null;
    }

    @Override
    public AdDetails getAdDetails() {
        return adListener != null ? adListener.getDetails() : null;
    }

    @Nullable
    @Override
    public String getMediationName() {
        return adWrapper.getMediationName();
    }

    /**
     * Creative id set by onAdLoaded from the wrapper or by extraction in getCreativeId, and
     * cleared in destroy.
     */
    public String cachedValue;

    @NonNull
    @Override
    public String getCreativeId(@Nullable Object adObject) {
        String valueStr = AdValueUtils.getValue(getMediatorSdk(), adWrapper);

        // A lookup hit is returned without reading or changing the cache.
        if (valueStr != null) {
            return valueStr;
        } else {
            if (!TextUtils.isEmpty(cachedValue)) {
                return cachedValue;
            }

            // Raw data is fetched only while the cache is empty. If extraction finds no match, the
            // cache becomes null and the raw fetch runs again on the next call.
            String secondCheckData = adRequestHelper.getRawValue(adObject, getMediatorSdk(), AdFormat.INTERSTITIAL);
            if (secondCheckData != null) {
                cachedValue = extractGamValue(secondCheckData);
            }

            return cachedValue;
        }
    }

    @Override
    public void setAdData(@Nullable String data) {
        if (adListener != null) {
            adListener.setData(data);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onAdLoaded(@Nullable Object adContext) {
        if (adListener != null && getRawData() != null) {
            adListener.setData(getRawData());
        }
        // Overwrites any earlier cached value with the wrapper's creative id, which may be null or
        // empty.
        this.cachedValue = adWrapper.getCreativeId(getMediatorSdk(), getAdNetworkSdk());
    }

    @NonNull
    @Override
    public AdInfo getAdInfo() {
        return adWrapper.getInfo(AdFormat.INTERSTITIAL);
    }

    @Nullable
    @Override
    public AdDataCollector<?> getDataCollector() {
        return adListener;
    }

    @Override
    public void destroy() {
        super.destroy();
        cachedValue = null;
        adWrapper.release();
    }

    @Nullable
    public final String extractGamValue(@NonNull String rawValue) {
        // The pattern comes from the helper's config and is compiled again on each call.
        Pattern pattern = Pattern.compile(adRequestHelper.getConfig().getReg());
        Matcher matcher = pattern.matcher(rawValue);

        // Only the first match is used, and the result is the text between its first and second
        // '='. For example, a match of key=abc gives abc, and key=abc=def also gives abc.
        if (matcher.find()) {
            String match = matcher.group(0);
            if (match != null) {
                return match.split("=")[1];
            }
        }
        return null;
    }

}
