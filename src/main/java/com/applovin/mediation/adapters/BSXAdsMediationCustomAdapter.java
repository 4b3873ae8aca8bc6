/*
 * Bridges AppLovin MAX mediation to the DalmeriaSDK library for interstitial, rewarded and ad view
 * formats. MAX first calls initialize, which starts the SDK once per process and records a shared
 * static status. Each load method then checks DalmeriaSDK.isInitialized, pushes consent flags and
 * hands the SDK a per-format inner listener. Those listeners turn SDK callbacks into MAX listener
 * calls; on a successful interstitial or rewarded load they store the returned ad on the adapter,
 * so the later show call can use it. onDestroy releases whatever ad objects and listeners the
 * instance still holds.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.dalmeria.sdk.AdError;
import com.dalmeria.sdk.AdListener;
import com.dalmeria.sdk.AdLoadCallback;
import com.dalmeria.sdk.BSXAdView;
import com.dalmeria.sdk.BSXAdViewListener;
import com.dalmeria.sdk.DalmeriaSDK;
import com.dalmeria.sdk.Consent;
import com.dalmeria.sdk.InterstitialAd;
import com.dalmeria.sdk.MediationInfo;
import com.dalmeria.sdk.RewardAdListener;
import com.dalmeria.sdk.RewardVideoAd;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The mediation adapter class for the Dalmeria Ads SDK.
 */
@Keep
public class BSXAdsMediationCustomAdapter
    extends MediationAdapterBase
    implements MaxInterstitialAdapter, MaxRewardedAdapter, MaxAdViewAdapter {
  /**
   * Process-wide guard so that only the first initialize call, on any adapter instance, starts the
   * SDK; compareAndSet makes the check and the set one atomic step even when calls race.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean();

  /**
   * Shared across instances. It is set to INITIALIZING before SDK init starts, then to success or
   * failure by the init callback, and later initialize calls report it as it stands. It is null
   * until the first initialize call.
   */
  private static MaxAdapter.InitializationStatus status;
  /**
   * Passed with every load request and to each ad view. The adapter version here is the same
   * literal that getAdapterVersion returns, so the two must be changed together.
   */
  private static final MediationInfo MEDIATION_INFO = new MediationInfo("max_custom", // mediation platform
      AppLovinSdk.VERSION, // mediation platform version
      "1.5.0.0" // adapter version
  );

  /**
   * Written only by InterstitialAdListener.onAdLoaded, read by showInterstitialAd, and destroyed
   * and cleared by onDestroy.
   */
  private InterstitialAd interstitialAd;
  /**
   * Replaced on each load and attached to the loaded ad in showInterstitialAd, so one object
   * receives both the load and the show callbacks.
   */
  private InterstitialAdListener interstitialAdListener;

  /**
   * Written only by RewardedAdListener.onAdLoaded and read by showRewardedAd.
   */
  private RewardVideoAd rewardedAd;
  /**
   * Each load creates a fresh listener, and because the reward flag lives on the listener, each
   * load starts with that flag false.
   */
  private RewardedAdListener rewardedAdListener;

  /**
   * Created by loadAdViewAd and handed to MAX on load success.
   */
  private BSXAdView adView;
  private AdViewListener adViewListener;

  public BSXAdsMediationCustomAdapter(final AppLovinSdk sdk) {
    super(sdk);
  }

  /**
   * Called from the interstitial load callback to store the SDK's ad on the given adapter
   * instance.
   */
  static void setInterstitialAd(final BSXAdsMediationCustomAdapter adapter, final InterstitialAd interstitialAd) {
    adapter.interstitialAd = interstitialAd;
  }

  static void setRewardedAd(final BSXAdsMediationCustomAdapter adapter, final RewardVideoAd rewardedAd) {
    adapter.rewardedAd = rewardedAd;
  }

  /**
   * The init callbacks call this before notifying MAX, so getStatus already returns the new value
   * when the completion listener runs.
   */
  static void setStatus(final MaxAdapter.InitializationStatus status) {
    BSXAdsMediationCustomAdapter.status = status;
  }

  static MaxAdapter.InitializationStatus getStatus() {
    return status;
  }

  /**
   * Used by the inner listeners to convert load errors.
   */
  static MaxAdapterError convertAdError(final AdError error) {
    return toMaxError(error);
  }

  /**
   * Wraps the SDK error as an UNSPECIFIED MAX error that carries the SDK's code and message as
   * third-party details. For example, an AdError with code 3 and message "m" becomes UNSPECIFIED
   * with third-party code 3 and message "m".
   */
  private static MaxAdapterError toMaxError(AdError adError) {
    final int code = adError.getCode();
    final String message = adError.getMessage();
    return new MaxAdapterError(
        MaxAdapterError.UNSPECIFIED,
        code,
        message);
  }

  /**
   * Runs before each load so the SDK sees the current values for that request. A null Boolean
   * means MAX does not know the value, and the SDK setting is left untouched.
   */
  private void updateUserConsent(final MaxAdapterParameters parameters) {
    Context context = getApplicationContext();

    Boolean hasUserConsent = parameters.hasUserConsent();
    if (hasUserConsent != null) {
      DalmeriaSDK.setUserConsent(context, Consent.GDPR, hasUserConsent);
    }

    Boolean isDoNotSell = parameters.isDoNotSell();
    if (isDoNotSell != null) {
      // Inverted because MAX reports do-not-sell while the SDK takes a consent value: do-not-sell
      // true sends CCPA consent false.
      DalmeriaSDK.setUserConsent(context, Consent.CCPA, !isDoNotSell);
    }
  }

  //region Adapter Methods

  @Override
  public String getAdapterVersion() {
    // Same literal as the adapter version in MEDIATION_INFO.
    return "1.5.0.0";
  }

  @Override
  public String getSdkVersion() {
    return DalmeriaSDK.getVersionName();
  }

  @Override
  public void initialize(MaxAdapterInitializationParameters parameters, @Nullable final Activity activity,
      final MaxAdapter.OnCompletionListener onCompletionListener) {
    // Only the first caller in the process enters this branch. The flag stays true after a failure
    // too, so later calls just report INITIALIZED_FAILURE.
    if (initialized.compareAndSet(false, true)) {
      BSXAdsMediationCustomAdapter.setStatus(MaxAdapter.InitializationStatus.INITIALIZING);
      final Bundle serverParameters = parameters.getServerParameters();
      // Read from the server parameters that MAX supplies for this network.
      final String appId = serverParameters.getString("app_id");

      log("Initializing Dalmeria Ads SDK with app id: " + appId + "...");
      // Completion is asynchronous. MAX learns the outcome only from one of these two callbacks,
      // not when init returns.
      DalmeriaSDK.init(getApplicationContext(), appId, new DalmeriaSDK.OnInitListener() {
        @Override
        public void onInitFailed(int errorCode, String msg) {
          BSXAdsMediationCustomAdapter.this.log("Dalmeria Ads SDK failed to initialize");
          BSXAdsMediationCustomAdapter.setStatus(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE);
          // Only the SDK's message is passed to MAX; the error code is not forwarded.
          onCompletionListener.onCompletion(BSXAdsMediationCustomAdapter.getStatus(), msg);
        }

        @Override
        public void onInitialized() {
          BSXAdsMediationCustomAdapter.this.log("Dalmeria Ads SDK initialized");
          BSXAdsMediationCustomAdapter.setStatus(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS);
          onCompletionListener.onCompletion(BSXAdsMediationCustomAdapter.getStatus(), null);
        }
      });
    } else {
      // Repeat calls complete at once with the stored status. That status can still be
      // INITIALIZING if the first SDK init has not called back yet.
      onCompletionListener.onCompletion(status, null);
    }
  }

  @Override
  public void onDestroy() {
    // Each format is cleared on its own; the null checks skip formats that were never loaded on
    // this instance.
    log("Dalmeria Destroy called for adapter " + this);

    if (interstitialAd != null) {
      interstitialAd.destroy();
      interstitialAd = null;
      interstitialAdListener = null;

    }
    if (rewardedAd != null) {
      rewardedAd.destroy();
      rewardedAd = null;
      rewardedAdListener = null;
    }
    if (adView != null) {
      // The listener is detached first, so the view holds no listener when destroy runs.
      adView.setAdViewListener(null);
      adView.destroy();
      adView = null;
      adViewListener = null;
    }
  }
  //endregion

  //region MaxInterstitialAdapter Methods

  @Override
  public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity,
      final MaxInterstitialAdapterListener listener) {
    final String placementId = parameters.getThirdPartyAdPlacementId();

    log("Dalmeria Loading interstitial ad for placement id: " + placementId + "...");
    // Checks the SDK's own state rather than the shared status, so a load after a failed or
    // still-pending init fails with NOT_INITIALIZED.
    if (!DalmeriaSDK.isInitialized()) {
      log("Dalmeria Ads SDK not successfully initialized: failing interstitial ad load for placement id: " + placementId);
      listener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
      return;
    }

    updateUserConsent(parameters);
    // The listener keeps this load's MAX listener. showInterstitialAd later attaches it to the ad,
    // so display events reach the load's MAX listener rather than the one passed to show.
    interstitialAdListener = new InterstitialAdListener(placementId, listener);

    // The result arrives asynchronously in the listener's onAdLoaded or onAdLoadError.
    DalmeriaSDK.loadInterstitialAd(placementId, MEDIATION_INFO, interstitialAdListener);
  }

  @Override
  public void showInterstitialAd(MaxAdapterResponseParameters parameters, @Nullable Activity activity,
      MaxInterstitialAdapterListener listener) {
    final String placementId = parameters.getThirdPartyAdPlacementId();

    log("Dalmeria Showing interstitial ad for placement id: " + placementId + "...");

    // Assumes an earlier successful load stored interstitialAd. An expired ad is reported as
    // AD_DISPLAY_FAILED, with the AD_EXPIRED code and message as third-party details, and show is
    // not attempted.
    if (interstitialAd.isExpired()) {
      log("Dalmeria Unable to show interstitial ad for placement id: " + placementId + " - ad expired");
      listener.onInterstitialAdDisplayFailed(
          new MaxAdapterError(
              MaxAdapterError.AD_DISPLAY_FAILED,
              MaxAdapterError.AD_EXPIRED.getCode(),
              MaxAdapterError.AD_EXPIRED.getMessage()
          )
      );
      return;
    }

    // Attaching the load-time listener routes display, click and close events through the same
    // object that handled the load.
    interstitialAd.setAdListener(interstitialAdListener);
    interstitialAd.show(activity);
  }

  //endregion

  //region MaxRewardedAdapter Methods

  @Override
  public void loadRewardedAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity,
      final MaxRewardedAdapterListener listener) {
    final String placementId = parameters.getThirdPartyAdPlacementId();

    log("Loading rewarded ad for placement id: " + placementId + "...");

    if (!DalmeriaSDK.isInitialized()) {
      log("Dalmeria Ads SDK not successfully initialized: failing rewarded ad load for placement id: " + placementId);
      listener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
      return;
    }

    updateUserConsent(parameters);
    // Fresh listener per load, which also resets hasGrantedReward for this ad.
    rewardedAdListener = new RewardedAdListener(placementId, listener);

    // The load outcome arrives on rewardedAdListener's onAdLoaded or onAdLoadError.
    DalmeriaSDK.loadRewordVideoAd(placementId, MEDIATION_INFO, rewardedAdListener);
  }

  @Override
  public void showRewardedAd(final MaxAdapterResponseParameters parameters, @Nullable final Activity activity,
      final MaxRewardedAdapterListener listener) {
    final String placementId = parameters.getThirdPartyAdPlacementId();

    log("Dalmeria Showing rewarded ad for placement id: " + placementId + "...");

    // Same precondition and expired-ad handling as the interstitial show path.
    if (rewardedAd.isExpired()) {
      log("Dalmeria Unable to show rewarded ad for placement id: " + placementId + " - ad expired");
      listener.onRewardedAdDisplayFailed(
          new MaxAdapterError(
              MaxAdapterError.AD_DISPLAY_FAILED,
              MaxAdapterError.AD_EXPIRED.getCode(),
              MaxAdapterError.AD_EXPIRED.getMessage()
          )
      );
      return;
    }

    // Must run before show, so that the reward read in onAdClosed reflects this request's
    // parameters.
    configureReward(parameters);
    rewardedAd.setAdListener(rewardedAdListener);
    rewardedAd.show(activity);
  }

  //endregion

  //region MaxAdViewAdapter Methods

  @Override
  public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity,
      final MaxAdViewAdapterListener listener) {
    final String placementId = parameters.getThirdPartyAdPlacementId();

    log("Loading adview for placement id: " + placementId + "...");

    // As with the other formats, the SDK's own initialized state gates the load.
    if (!DalmeriaSDK.isInitialized()) {
      log("Dalmeria Ads SDK not successfully initialized: failing adview load for placement id: " + placementId);
      listener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
      return;
    }

    updateUserConsent(parameters);

    // A new view is built for each load, with the activity as its context.
    adView = new BSXAdView(activity, placementId);
    // The listener keeps this view so that onAdLoaded can hand exactly this instance to MAX.
    adViewListener = new AdViewListener(adView, placementId, listener);

    // The listener and mediation info are set before loadAd, so the load request and its callbacks
    // see them.
    adView.setAdViewListener(adViewListener);
    adView.setMediationInfo(MEDIATION_INFO);

    adView.loadAd();
  }

  //endregion

  //Interstitial Listener
  private class InterstitialAdListener
      implements AdLoadCallback<InterstitialAd>, AdListener {

    private final String placementId;
    private final MaxInterstitialAdapterListener listener;

    /**
     * One instance per interstitial load; it serves as both the load callback and the show-time ad
     * listener.
     */
    private InterstitialAdListener(final String placementId, final MaxInterstitialAdapterListener listener) {
      this.placementId = placementId;
      this.listener = listener;
    }

    // AdListener
    @Override
    public void onAdClicked() {
      log("Dalmeria Interstitial ad click recorded for placement id: " + placementId);
      listener.onInterstitialAdClicked();
    }

    @Override
    public void onAdClosed() {
      log("Dalmeria Interstitial ad hidden for placement id: " + placementId);
      listener.onInterstitialAdHidden();
    }

    @Override
    public void onAdDisplayFailed(AdError adError) {
      // Display failures are built directly as AD_DISPLAY_FAILED, whereas load errors go through
      // convertAdError and come out UNSPECIFIED.
      final MaxAdapterError error = new MaxAdapterError(
          MaxAdapterError.AD_DISPLAY_FAILED,
          adError.getCode(),
          adError.getMessage()
      );

      log("Dalmeria Interstitial ad (" + placementId + ") failed to show with error: " + error);
      listener.onInterstitialAdDisplayFailed(error);
    }

    @Override
    public void onAdDisplayed() {
      log("Dalmeria Interstitial ad displayed recorded for placement id: " + placementId);
      listener.onInterstitialAdDisplayed();
    }

    // AdLoadCallback
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
      log("Dalmeria Interstitial ad loaded for placement id: " + placementId);
      // The ad is stored before MAX hears of the load, because MAX may call showInterstitialAd
      // right after the loaded callback, and show reads this field.
      setInterstitialAd(BSXAdsMediationCustomAdapter.this, interstitialAd);
      listener.onInterstitialAdLoaded();
    }

    @Override
    public void onAdLoadError(@NonNull AdError adError) {
      final MaxAdapterError error = convertAdError(adError);

      log("Dalmeria Interstitial ad (" + placementId + ") failed to load with error: " + error);
      listener.onInterstitialAdLoadFailed(error);
    }

    @Override
    public void onAdOpened() {
      // Only logged; MAX learns of display through onAdDisplayed.
      log("Dalmeria Interstitial ad opened for placement id: " + placementId);
    }

  }

  // Rewarded Listener
  private class RewardedAdListener
      implements AdLoadCallback<RewardVideoAd>, RewardAdListener {

    private final String placementId;
    private final MaxRewardedAdapterListener listener;
    /**
     * Set by onAdRewarded during playback and read at close; the reward itself is only paid in
     * onAdClosed.
     */
    private boolean hasGrantedReward;

    private RewardedAdListener(final String placementId, final MaxRewardedAdapterListener listener) {
      this.placementId = placementId;
      this.listener = listener;
    }

    // AdListener
    @Override
    public void onAdClicked() {
      log("Dalmeria Rewarded ad click recorded for placement id: " + placementId);
      listener.onRewardedAdClicked();
    }

    @Override
    public void onAdClosed() {
      // Rewards when the SDK reported a reward or when the base class setting to always reward is
      // on. For example, a user who closes early with that setting on still gets onUserRewarded.
      // The reward callback is always sent before the hidden callback.
      if (hasGrantedReward || shouldAlwaysRewardUser()) {
        final MaxReward reward = getReward();

        log("Dalmeria Rewarded user with reward: " + reward);
        listener.onUserRewarded(reward);
      }

      log("Dalmeria Rewarded ad hidden for placement id: " + placementId);
      listener.onRewardedAdHidden();
    }

    @Override
    public void onAdDisplayFailed(AdError adError) {
      final MaxAdapterError error = new MaxAdapterError(
          MaxAdapterError.AD_DISPLAY_FAILED,
          adError.getCode(),
          adError.getMessage()
      );
      log("Dalmeria Rewarded ad (" + placementId + ") failed to show with error: " + error);
      listener.onRewardedAdDisplayFailed(error);
    }

    @Override
    public void onAdDisplayed() {
      log("Dalmeria Rewarded ad displayed recorded for placement id: " + placementId);
      listener.onRewardedAdDisplayed();
    }

    // AdLoadCallback
    @Override
    public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
      log("Dalmeria Rewarded ad loaded for placement id: " + placementId);
      // Stored before MAX is notified, since showRewardedAd reads this field.
      setRewardedAd(BSXAdsMediationCustomAdapter.this, rewardVideoAd);
      listener.onRewardedAdLoaded();
    }

    @Override
    public void onAdLoadError(@NonNull AdError adError) {
      final MaxAdapterError error = convertAdError(adError);

      log("Dalmeria Rewarded ad (" + placementId + ") failed to load with error: " + error);
      listener.onRewardedAdLoadFailed(error);
    }

    @Override
    public void onAdOpened() {
      log("Dalmeria Rewarded ad opened for placement id: " + placementId);
    }

    // RewardAdListener
    @Override
    public void onAdRewarded() {
      log("Dalmeria User earned reward for placement id: " + placementId);
      // Only records the grant; onAdClosed tells MAX.
      hasGrantedReward = true;
    }

  }

  private class AdViewListener
      implements BSXAdViewListener {

    /**
     * The view this listener belongs to, passed to MAX when the load succeeds.
     */
    private final com.dalmeria.sdk.BSXAdView adView;
    private final String placementId;
    private final MaxAdViewAdapterListener listener;

    private AdViewListener(final BSXAdView adView, final String placementId, final MaxAdViewAdapterListener listener) {
      this.adView = adView;
      this.placementId = placementId;
      this.listener = listener;
    }

    @Override
    public void onAdClicked() {
      log("Dalmeria banner ad click recorded for placement id: " + placementId);
      listener.onAdViewAdClicked();
    }

    @Override
    public void onAdDisplayFailed(AdError error) {
      MaxAdapterError maxError = convertAdError(error);
      log("Dalmeria banner ad (" + placementId + ") failed to show with error: " + maxError);
      listener.onAdViewAdLoadFailed(maxError);
    }

    @Override
    public void onAdDisplayed() {
      log("Dalmeria banner ad displayed recorded for placement id: " + placementId);
      listener.onAdViewAdDisplayed();
    }

    @Override
    public void onAdLoadError(AdError error) {
      // Becomes an UNSPECIFIED MAX error carrying the SDK code and message.
      MaxAdapterError maxError = convertAdError(error);
      log("Dalmeria banner ad (" + placementId + ") failed to load with error: " + maxError);
      listener.onAdViewAdLoadFailed(maxError);
    }

    @Override
    public void onAdLoaded() {
      log("Dalmeria banner ad loaded for placement id: " + placementId);
      // Passes the view kept at construction, the same one the adapter created for this load.
      listener.onAdViewAdLoaded(adView);
    }
  }

}
