/*
 * Implements the SSP interface on top of CrackleRtbSdk. init configures and starts the SDK on a
 * background task, each load method builds an RTB ad object and attaches a listener class, and
 * each show method attaches a show-time listener to an ad object returned by a load. Every load
 * creates an AtomicBoolean "notified" flag and an AtomicInteger of pending requests, shared with
 * its listeners and, when bannerDataRefreshRate is positive, with a delayed timeout task; this
 * class sends onAdFailedToLoad only when a decrement reaches zero or the timeout claims the flag.
 * Rewarded and rewarded-interstitial loads also start interstitial loads from adUnits on the same
 * counter. Banner and unified loads share one private path that maps formats to AdSize lists and
 * builds a CrackleRtbBannerView on the main thread.
 */
package tech.jalvalor.s10

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import kotlin.jvm.internal.Ref
import tech.jalvalor.core_sdk.AdsError
import tech.jalvalor.core_sdk.CrackleSettings
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAd
import tech.jalvalor.core_sdk.ads.nativeads.CrackleNativeAdViewBinder
import tech.jalvalor.core_sdk.core.AdFormat2
import tech.jalvalor.core_sdk.core.AdLoadListener
import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.core_sdk.listener.CrackleAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener
import tech.jalvalor.core_sdk.ssp.SSP
import tech.jalvalor.cracklertbsdk.AdSize
import tech.jalvalor.cracklertbsdk.CrackleRtbSdk
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbBannerView
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbInterstitialAd
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd
import tech.jalvalor.rtb.AoInterstitialListener
import tech.jalvalor.rtb.BannerLoadListener
import tech.jalvalor.rtb.InterstitialListener
import tech.jalvalor.rtb.PersistentInterstitialListener
import tech.jalvalor.rtb.RewardedListener
import tech.jalvalor.adapter.AppOpenListener as AppOpenShowListener
import tech.jalvalor.adapter.InterstitialInRewardedIntListener as RewardedInterstitialFromInterstitialShowListener
import tech.jalvalor.adapter.InterstitialInRewardedListener as RewardedFromInterstitialShowListener
import tech.jalvalor.adapter.InterstitialListener as InterstitialShowListener
import tech.jalvalor.adapter.RewardedInterstitialListener as RewardedInterstitialShowListener
import tech.jalvalor.adapter.RewardedListener as RewardedShowListener
import tech.jalvalor.adapter.RtbInterstitialCountingRiListener as RewardedInterstitialAddOnLoadListener
import tech.jalvalor.adapter.RtbRewardedCountingRiListener as RewardedInterstitialLoadListener
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds no per-request fields: each load keeps its flag, counter and ad object in locals captured
 * by tasks and listeners, so concurrent loads never share a counter.
 */
@Keep
class ZZS10 : SSP {
	
	companion object {
		/**
		 * Created when the companion is first loaded; the constructor stays public, so other
		 * instances can still be made.
		 */
		@get:Keep
		val instance = ZZS10()
		
		/**
		 * Base names for default ad units; a matching id is replaced by the base name, an
		 * underscore and the app's package name.
		 */
		private const val DEFAULT_BANNER = "DefaultBanner"
		private const val DEFAULT_INTERSTITIAL = "DefaultInterstitial"
		private const val DEFAULT_REWARDED = "DefaultRewardedVideo"
		private const val DEFAULT_REWARDED_INTERSTITIAL = "DefaultRewardedInterstitial"
		private const val DEFAULT_APP_OPEN = "DefaultAppOpen"
		
		/**
		 * Matched exactly, not by substring, and every entry maps to DEFAULT_BANNER plus the
		 * package name, e.g. "DefaultLargeUnified" in app com.example.app loads unit
		 * "DefaultBanner_com.example.app".
		 */
		private val defaultBannerAdUnits = listOf(
			DEFAULT_BANNER,
			"DefaultLargeBanner",
			"DefaultRectangleBanner",
			"DefaultLeaderboard",
			"DefaultAdaptiveBanner",
			"DefaultCustomBanner",
			"DefaultUnified",
			"DefaultLargeUnified",
			"DefaultRectangleUnified",
			"DefaultLeaderboardUnified",
			"DefaultAdaptiveUnified",
			"DefaultCustomUnified",
		)
	}
	
	/**
	 * Also written as sv= into every error tag built in this class.
	 */
	override fun getSdkVersion(): String {
		return "2.2.31.1"
	}
	
	override fun getAdapterVersion(): String {
		return "1.2.7.2"
	}
	
	/**
	 * Feeds the error tag as "ssp=s" plus this value, giving "ssp=s10".
	 */
	override fun getName(): String {
		return "10"
	}
	
	override fun isAdAttributionEnabled(): Boolean {
		return false
	}
	
	override fun canSetFloorPriceProgrammatically(): Boolean {
		return true
	}
	
	override fun canPassKeyValueInReporting(): Int {
		return 0
	}
	
	override fun isCompatibleWithPublisher(): Boolean {
		return true
	}
	
	/**
	 * Test ads are requested instead through the isTestAdRequest flag that each load passes to the
	 * ad constructors.
	 */
	override fun isCrackleTestAdSupported(): Boolean {
		return false
	}
	
	/**
	 * No-op: neither web views nor app volume are forwarded to the SDK.
	 */
	override fun registerWebView(webView: WebView) {
	}
	
	override fun setAppVolume(context: Context, volume: Double) {
	}
	
	/**
	 * Returns true, but no load method here checks whether init has completed.
	 */
	override fun isInitRequired(): Boolean {
		return true
	}
	
	/**
	 * Runs on a background task: sets the publisher id from crackleId and the RTB key from
	 * classPath, enables COPPA only when CrackleSettings.isChildUser compares equal to true, then
	 * starts the SDK and forwards its completion callback to onSuccess. appKey and initDelay are
	 * not read. If any step throws, the exception is reported and onSuccess is not called from
	 * here.
	 */
	override fun init(
		context: Context,
		appKey: String,
		classPath: String,
		initDelay: Int,
		crackleId: String,
		onSuccess: () -> Unit
	) {
		TaskRunner.runBackgroundTask(task = {
			try {
				CrackleRtbSdk.setPubId(crackleId)
				CrackleRtbSdk.setRTBKey(classPath)
				if (CrackleSettings.isChildUser == true) {
					CrackleRtbSdk.setCoppa(1)
				}
				CrackleRtbSdk.init(context) {
					onSuccess()
				}
			} catch (e: Throwable) {
				// Query-style tag with adapter name and version numbers; the same tag is rebuilt
				// in every catch below.
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
		})
	}
	
	/**
	 * Loads here always create fresh ad objects; nothing is kept for later reuse.
	 */
	override fun isCachingSupported(): Boolean {
		return false
	}
	
	/**
	 * Paired with getBid, which has an empty body and never calls crackleInAppListener.
	 */
	override fun isBidSupported(): Boolean {
		return false
	}
	
	override fun getBid(
		context: Context,
		adUnitId: String,
		adFormat: AdFormat2,
		floorPrice: Double,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		personalisedAd: Boolean,
		cacheKey: String,
		crackleInAppListener: AdLoadListener
	) {
	}
	
	override fun isAppOpenSupported(): Boolean {
		return true
	}
	
	/**
	 * Shows only a CrackleRtbInterstitialAd whose isReady is true, the type loadAppOpenAd creates.
	 * Any other object, or an ad not yet ready, is reported as "ad=..." and then onAdFailedToShow
	 * is sent with internalErrorMsg; an exception leads to the same failure call.
	 */
	override fun showAppOpenAd(
		activity: Activity,
		ad: Any,
		crackleAdListener: CrackleAdListener?,
		crackleNewAdListener: CrackleNewAdListener,
		onListenerNullCallback: () -> Unit,
		onNewlyRegisterBid: (Double) -> Unit,
		sleep: Int
	) {
		TaskRunner.runBackgroundTask(task = {
			try {
				if (ad is CrackleRtbInterstitialAd && ad.isReady) {
					// The listener is replaced right before show so callbacks from this display
					// reach crackleNewAdListener; the early return skips the failure call that
					// follows the try.
					ad.setListener(AppOpenShowListener(crackleNewAdListener, this, onListenerNullCallback))
					ad.show(activity)
					return@runBackgroundTask
				} else {
					CrackleAdManager.reportSspException(
						"ad=$ad", "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
					)
				}
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
			crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
		})
	}
	
	/**
	 * Makes one request, so the counter starts at 1; results arrive through
	 * AoInterstitialListener, which receives the counter, flag and ad.
	 */
	override fun loadAppOpenAd(
		context: Context,
		adUnitId: String,
		crackleNewAdListener: CrackleNewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		cacheKey: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
		// Whichever reports first, listener or timeout, sets this flag, and a later report is
		// expected to check it.
		val tmpHasNotified = AtomicBoolean(false)
		val waterfallAdCallCount = AtomicInteger(1)
		if (bannerDataRefreshRate > 0) {
			// When the delay ends, compareAndSet claims the flag before the count is read, so the
			// flag ends up true even if the count is already 0, in which case no failure is sent.
			TaskRunner.runBackgroundTaskWithDelay({
				if (tmpHasNotified.compareAndSet(
						false, true
					) && waterfallAdCallCount.get() > 0
				) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
			}, bannerDataRefreshRate)
		}
		
		TaskRunner.runBackgroundTask(task = {
			try {
				// Any id containing "DefaultAppOpen" is replaced, e.g. "DefaultAppOpen_x" in app
				// com.example.app becomes "DefaultAppOpen_com.example.app"; other ids pass through
				// unchanged.
				val adUnit = if (adUnitId.contains(DEFAULT_APP_OPEN)) "${DEFAULT_APP_OPEN}_${context.packageName}" else adUnitId
				// App-open ads use the interstitial class, which is the type showAppOpenAd checks
				// for.
				val ad = CrackleRtbInterstitialAd(adUnit, isTestAdRequest)
				ad.setListener(
					AoInterstitialListener(
						waterfallAdCallCount, tmpHasNotified, crackleNewAdListener, context, this, ad,
						ruleSequence, cacheKey, newlyRegisterBid
					)
				)
				ad.load(context, floorPrice, bidTimeout)
			} catch (e: Throwable) {
				// Here the report goes out before the counter check; the other full-screen loads
				// decrement first.
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
				// With a start of 1, this decrement always reaches 0, so the failure is sent
				// unless the timeout already claimed the flag.
				if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
			}
		})
	}
	
	override fun isBannerAdSupported(adFormat: AdFormat2): Boolean {
		// True for exactly the ten formats listed; RB, RU, LeB and LeU are compared with == while
		// the rest are type checks.
		return adFormat is AdFormat2.B || adFormat is AdFormat2.U || adFormat is AdFormat2.LB || adFormat is AdFormat2.LU || adFormat == AdFormat2.RB || adFormat == AdFormat2.RU || adFormat is AdFormat2.AB || adFormat is AdFormat2.AU || adFormat == AdFormat2.LeB || adFormat == AdFormat2.LeU
	}
	
	/**
	 * Drops bidData, adUnits, backFillBundle and isAdRequestModified and forwards the rest to the
	 * private loader; with useDefaultSlotIdentifier the given formats are replaced by a single
	 * AdFormat2.B().
	 */
	override fun loadBannerAd(
		context: Context,
		adUnitId: String,
		adFormat: List<AdFormat2>,
		crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		useDefaultSlotIdentifier: Boolean,
		cacheKey: String,
		adFormatsString: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
		loadBannerAd(
			context,
			adUnitId,
			if (useDefaultSlotIdentifier) listOf(AdFormat2.B()) else adFormat,
			crackleNewAdViewAdListener,
			onListenerNullCallback,
			newlyRegisterBid,
			floorPrice,
			bidTimeout,
			timeoutCallBackTolerance,
			ruleSequence,
			bannerDataRefreshRate,
			cacheKey,
			adFormatsString,
			isTestAdRequest
		)
	}
	
	/**
	 * Shared by banner and unified loads; reports through the view-ad listener rather than
	 * CrackleNewAdListener.
	 */
	private fun loadBannerAd(
		context: Context,
		slotIdentifier: String,
		adFormats: List<AdFormat2>,
		inAppListener: CrackleNewAdViewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		cacheKey: String,
		adFormatsString: String,
		isTestAdRequest: Boolean
	) {
		
		// Same flag and counter scheme as the full-screen loads, starting at 1 for the one banner
		// request.
		val tmpHasNotified = AtomicBoolean(false)
		val waterfallAdCallCount = AtomicInteger(1)
		// As in the full-screen loads, only a positive value schedules the timeout here.
		if (bannerDataRefreshRate > 0) {
			TaskRunner.runBackgroundTaskWithDelay({
				if (tmpHasNotified.compareAndSet(
						false, true
					) && waterfallAdCallCount.get() > 0
				) {
					inAppListener.onAdFailedToLoad(internalErrorMsg)
				}
			}, bannerDataRefreshRate)
		}
		
		// Runs on the main thread because a view is constructed and configured here.
		TaskRunner.runOnMainThread(task = {
			try {
				// Mutable holders shared with the banner listener
				val adFormatsRef = Ref.ObjectRef<String>()
				adFormatsRef.element = adFormatsString
				// Starts at 0; only the listener reads or writes it.
				val loadTimeRef = Ref.LongRef()
				
				val bannerView = CrackleRtbBannerView(context, isTestAdRequest)
				// Exact list match: any default banner or unified slot id becomes "DefaultBanner_"
				// plus the package name, everything else is used as given.
				val adUnit =
					if (defaultBannerAdUnits.contains(slotIdentifier)) "${DEFAULT_BANNER}_${context.packageName}" else slotIdentifier
				bannerView.setAdUnit(adUnit)
				// Each format expands to several sizes and the lists are concatenated in order
				// without removing repeats, e.g. AdFormat2.B() followed by an AdFormat2.LB gives
				// BANNER, CUSTOM(300,50), LARGE, BANNER, CUSTOM(300,100), CUSTOM(300,50).
				bannerView.setAdSizes(adFormats.map { it.toCrackleRtbAdSize() }.flatten())
				bannerView.setFloorPrice(floorPrice)
				
				// The listener receives the view itself, the counter, flag and holders, and the
				// original format list alongside the string form.
				bannerView.setListener(
					BannerLoadListener(
						adFormatsRef,
						inAppListener,
						onListenerNullCallback,
						timeoutCallBackTolerance,
						loadTimeRef,
						bannerView,
						waterfallAdCallCount,
						tmpHasNotified,
						this,
						context,
						adFormats,
						ruleSequence,
						cacheKey,
						newlyRegisterBid
					)
				)
				
				// Only bidTimeout is passed; floor price, unit and sizes were set on the view
				// beforehand.
				bannerView.loadAndShowAd(bidTimeout)
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
				// Starting at 1, this decrement reaches 0, so the failure goes out unless the
				// timeout has already claimed the flag.
				if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
					inAppListener.onAdFailedToLoad(internalErrorMsg)
				}
			}
		})
	}
	
	/**
	 * Runs on the main thread. Only a ViewGroup is searched for banner views; any other object is
	 * reported as "anyDestroyBanner=..." and left alone.
	 */
	override fun destroyBannerAd(any: Any) {
		TaskRunner.runOnMainThread(task = {
			try {
				when (any) {
					is ViewGroup -> {
						destroyAds(any)
					}
					
					else -> {
						CrackleAdManager.reportSspException(
							"anyDestroyBanner=$any", "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
						)
					}
				}
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
		})
	}
	
	/**
	 * Depth-first walk from depth 0: a CrackleRtbBannerView has its badge removed and is destroyed
	 * without visiting its children, other ViewGroups are searched child by child, and plain views
	 * or null are ignored. A view six or more levels below the root is never reached. The banner
	 * case must stay before the ViewGroup case, because removeAdAttribution is a ViewGroup
	 * extension called on the banner, so swapping them would recurse into the banner instead of
	 * destroying it.
	 */
	private fun destroyAds(view: View?, depth: Int = 0) {
		if (depth > 5 || view == null) {
			return
		}
		when (view) {
			is CrackleRtbBannerView -> {
				view.removeAdAttribution()
				view.destroy()
			}
			
			is ViewGroup -> {
				val childCount = view.childCount
				for (index in 0 until childCount) {
					val nextChild = view.getChildAt(index)
					destroyAds(nextChild, depth + 1)
				}
			}
		}
	}
	
	/**
	 * No-op; app-open ad objects are not released here.
	 */
	override fun destroyAppOpenAd(ad: Any) {
	}
	
	override fun isInterstitialSupported(): Boolean {
		return true
	}
	
	/**
	 * Same flow as showAppOpenAd, attaching InterstitialShowListener instead.
	 */
	override fun showInterstitialAd(
		activity: Activity,
		ad: Any,
		crackleAdListener: CrackleAdListener?,
		crackleNewAdListener: CrackleNewAdListener,
		onListenerNullCallback: () -> Unit,
		onNewlyRegisterBid: (Double) -> Unit,
		sleep: Int
	) {
		TaskRunner.runBackgroundTask(task = {
			try {
				if (ad is CrackleRtbInterstitialAd && ad.isReady) {
					ad.setListener(InterstitialShowListener(crackleNewAdListener, this, onListenerNullCallback))
					ad.show(activity)
					return@runBackgroundTask
				} else {
					CrackleAdManager.reportSspException(
						"ad=$ad", "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
					)
				}
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
			crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
		})
	}
	
	/**
	 * Same scheme as loadAppOpenAd: one request, counter at 1, optional timeout, ids containing
	 * "DefaultInterstitial" rewritten with the package name, and results through
	 * InterstitialListener.
	 */
	override fun loadInterstitialAd(
		context: Context,
		adUnitId: String,
		crackleNewAdListener: CrackleNewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		cacheKey: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
		val tmpHasNotified = AtomicBoolean(false)
		val waterfallAdCallCount = AtomicInteger(1)
		if (bannerDataRefreshRate > 0) {
			TaskRunner.runBackgroundTaskWithDelay({
				if (tmpHasNotified.compareAndSet(
						false, true
					) && waterfallAdCallCount.get() > 0
				) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
			}, bannerDataRefreshRate)
		}
		
		TaskRunner.runBackgroundTask(task = {
			try {
				val adUnit = if (adUnitId.contains(DEFAULT_INTERSTITIAL)) "${DEFAULT_INTERSTITIAL}_${context.packageName}" else adUnitId
				val ad = CrackleRtbInterstitialAd(adUnit, isTestAdRequest)
				ad.setListener(
					InterstitialListener(
						waterfallAdCallCount, tmpHasNotified, crackleNewAdListener, context, this, ad,
						ruleSequence, cacheKey, newlyRegisterBid
					)
				)
				ad.load(context, floorPrice, bidTimeout)
			} catch (e: Throwable) {
				// Decrement and possible failure callback come before the report here.
				if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
		})
	}
	
	/**
	 * No-op; interstitial ad objects are not released here.
	 */
	override fun destroyInterstitialAd(ad: Any) {
	}
	
	override fun isRewardedSupported(): Boolean {
		return true
	}
	
	override fun isAddOnAdUnitIdSupported(adFormat: AdFormat2): Boolean {
		// True only for formats equal to AdFormat2.R or AdFormat2.RI; the check uses equals on a
		// new two-item list.
		return listOf(
			AdFormat2.R, AdFormat2.RI
		).contains(adFormat)
	}
	
	/**
	 * Accepts two ad types: a ready CrackleRtbRewardedAd gets RewardedShowListener, and a ready
	 * CrackleRtbInterstitialAd, the type the add-on loads create, gets
	 * RewardedFromInterstitialShowListener. The two constructors take the same values in different
	 * orders. Anything else, or an exception, ends in onAdFailedToShow.
	 */
	override fun showRewardedAd(
		activity: Activity,
		ad: Any,
		crackleAdListener: CrackleAdListener?,
		crackleNewAdListener: CrackleNewAdListener,
		crackleUserRewardListener: CrackleUserRewardListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		sleep: Int
	) {
		TaskRunner.runBackgroundTask(task = {
			try {
				if (ad is CrackleRtbRewardedAd && ad.isReady) {
					ad.setListener(
						RewardedShowListener(
							crackleNewAdListener, this, onListenerNullCallback, crackleUserRewardListener
						)
					)
					ad.show(activity)
					return@runBackgroundTask
				} else if (ad is CrackleRtbInterstitialAd && ad.isReady) {
					ad.setListener(
						RewardedFromInterstitialShowListener(
							crackleNewAdListener, crackleUserRewardListener, this, onListenerNullCallback
						)
					)
					ad.show(activity)
					return@runBackgroundTask
				} else {
					CrackleAdManager.reportSspException(
						"ad=$ad", "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
					)
				}
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
			crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
		})
	}
	
	/**
	 * Starts the primary rewarded load plus one interstitial load for each qualifying adUnits
	 * entry, all on one counter and flag. Each adUnits value is a pair of unit id and floor price.
	 */
	override fun loadRewardedAd(
		context: Context,
		adUnitId: String,
		crackleNewAdListener: CrackleNewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		cacheKey: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
		val tmpHasNotified = AtomicBoolean(false)
		// One slot for the primary load plus one per adUnits entry. E.g. an AdFormat2.I entry with
		// unit "u1" and an entry of another format start it at 3; the second entry drops it to 2
		// at once, leaving one slot for the primary load and one for "u1". This code sends failure
		// only on the decrement that reaches 0.
		val waterfallAdCallCount = AtomicInteger(adUnits.size + 1)
		if (bannerDataRefreshRate > 0) {
			TaskRunner.runBackgroundTaskWithDelay({
				if (tmpHasNotified.compareAndSet(
						false, true
					) && waterfallAdCallCount.get() > 0
				) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
			}, bannerDataRefreshRate)
		}
		
		TaskRunner.runBackgroundTask(task = {
			try {
				// Ids containing "DefaultRewardedVideo" become that name plus an underscore and
				// the package name.
				val adUnit = if (adUnitId.contains(DEFAULT_REWARDED)) "${DEFAULT_REWARDED}_${context.packageName}" else adUnitId
				val ad = CrackleRtbRewardedAd(adUnit, isTestAdRequest)
				ad.setListener(
					RewardedListener(
						waterfallAdCallCount, tmpHasNotified, crackleNewAdListener, context, this, ad,
						ruleSequence, cacheKey, newlyRegisterBid
					)
				)
				ad.load(context, floorPrice, bidTimeout)
			} catch (e: Throwable) {
				if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
		})
		
		// The loop runs on the calling thread after the primary task is queued; each qualifying
		// entry queues its own background task.
		try {
			for ((adFormat, adUnitData) in adUnits) {
				val adUnit = adUnitData.first
				val floorPrice = adUnitData.second
				// An AdFormat2.I key with a non-empty unit starts a load; any other key, or an
				// empty unit, gives up its slot at once and is reported as
				// UnknownAdFormatToShowInRewarded.
				if (adFormat is AdFormat2.I && adUnit.isNotEmpty()) {
					TaskRunner.runBackgroundTask(task = {
						try {
							// Add-on loads always pass false for test mode, whatever
							// isTestAdRequest is.
							val addOnAd = CrackleRtbInterstitialAd(
								adUnit, isTestAdRequest = false
							)
							addOnAd.setListener(
								PersistentInterstitialListener(
									waterfallAdCallCount,
									tmpHasNotified,
									crackleNewAdListener,
									context,
									this,
									addOnAd,
									ruleSequence,
									cacheKey,
									newlyRegisterBid
								)
							)
							// This floorPrice is the entry's own value from adUnits, shadowing the
							// method parameter.
							addOnAd.load(context, floorPrice, bidTimeout)
						} catch (e: Throwable) {
							if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
								crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
							}
							CrackleAdManager.reportSspException(
								e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
							)
						}
					})
				} else {
					if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
						crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
					}
					CrackleAdManager.reportSspException(
						"UnknownAdFormatToShowInRewarded?key=$adFormat",
						"ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
					)
				}
			}
		} catch (e: Throwable) {
			// An exception while walking adUnits is only reported; it neither decrements the
			// counter nor notifies the listener.
			CrackleAdManager.reportSspException(
				e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
			)
		}
	}
	
	/**
	 * No-op; rewarded ad objects are not released here.
	 */
	override fun destroyRewardedAd(ad: Any) {
	}
	
	override fun isRewardedInterstitialSupported(): Boolean {
		return true
	}
	
	/**
	 * Same two-type dispatch as showRewardedAd, with RewardedInterstitialShowListener for the
	 * rewarded ad and RewardedInterstitialFromInterstitialShowListener for an interstitial add-on.
	 */
	override fun showRewardedInterstitialAd(
		activity: Activity,
		ad: Any,
		crackleAdListener: CrackleAdListener?,
		crackleNewAdListener: CrackleNewAdListener,
		crackleUserRewardListener: CrackleUserRewardListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		sleep: Int
	) {
		TaskRunner.runBackgroundTask(task = {
			try {
				if (ad is CrackleRtbRewardedAd && ad.isReady) {
					ad.setListener(
						RewardedInterstitialShowListener(
							crackleNewAdListener, this, onListenerNullCallback, crackleUserRewardListener
						)
					)
					ad.show(activity)
					return@runBackgroundTask
				} else if (ad is CrackleRtbInterstitialAd && ad.isReady) {
					ad.setListener(
						RewardedInterstitialFromInterstitialShowListener(
							crackleNewAdListener, crackleUserRewardListener, this, onListenerNullCallback
						)
					)
					ad.show(activity)
					return@runBackgroundTask
				} else {
					CrackleAdManager.reportSspException(
						"ad=$ad", "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
					)
				}
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
			crackleNewAdListener.onAdFailedToShow(internalErrorMsg)
		})
	}
	
	/**
	 * Mirrors loadRewardedAd: the primary CrackleRtbRewardedAd, whose id is rewritten when it
	 * contains "DefaultRewardedInterstitial", reports through RewardedInterstitialLoadListener,
	 * and interstitial add-ons report through RewardedInterstitialAddOnLoadListener, all sharing a
	 * counter of adUnits.size + 1.
	 */
	override fun loadRewardedInterstitialAd(
		context: Context,
		adUnitId: String,
		crackleNewAdListener: CrackleNewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		cacheKey: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
		val tmpHasNotified = AtomicBoolean(false)
		val waterfallAdCallCount = AtomicInteger(adUnits.size + 1)
		if (bannerDataRefreshRate > 0) {
			TaskRunner.runBackgroundTaskWithDelay({
				if (tmpHasNotified.compareAndSet(
						false, true
					) && waterfallAdCallCount.get() > 0
				) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
			}, bannerDataRefreshRate)
		}
		
		TaskRunner.runBackgroundTask(task = {
			try {
				val adUnit = if (adUnitId.contains(DEFAULT_REWARDED_INTERSTITIAL)) "${DEFAULT_REWARDED_INTERSTITIAL}_${context.packageName}" else adUnitId
				val ad = CrackleRtbRewardedAd(adUnit, isTestAdRequest)
				ad.setListener(
					RewardedInterstitialLoadListener(
						waterfallAdCallCount, tmpHasNotified, crackleNewAdListener, context, this, ad,
						ruleSequence, cacheKey, newlyRegisterBid
					)
				)
				ad.load(context, floorPrice, bidTimeout)
			} catch (e: Throwable) {
				if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
					crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
				}
				CrackleAdManager.reportSspException(
					e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
				)
			}
		})
		
		try {
			for ((adFormat, adUnitData) in adUnits) {
				val adUnit = adUnitData.first
				val floorPrice = adUnitData.second
				// Same entry rule as the rewarded loop; rejected entries are reported as
				// UnknownAdFormatToShowInRewardedInterstitial.
				if (adFormat is AdFormat2.I && adUnit.isNotEmpty()) {
					TaskRunner.runBackgroundTask(task = {
						try {
							val addOnAd = CrackleRtbInterstitialAd(
								adUnit, isTestAdRequest = false
							)
							addOnAd.setListener(
								RewardedInterstitialAddOnLoadListener(
									waterfallAdCallCount,
									tmpHasNotified,
									crackleNewAdListener,
									context,
									this,
									addOnAd,
									ruleSequence,
									cacheKey,
									newlyRegisterBid
								)
							)
							addOnAd.load(context, floorPrice, bidTimeout)
						} catch (e: Throwable) {
							if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
								crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
							}
							CrackleAdManager.reportSspException(
								e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
							)
						}
					})
				} else {
					if (waterfallAdCallCount.decrementAndGet() == 0 && !tmpHasNotified.get()) {
						crackleNewAdListener.onAdFailedToLoad(internalErrorMsg)
					}
					CrackleAdManager.reportSspException(
						"UnknownAdFormatToShowInRewardedInterstitial?key=$adFormat",
						"ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
					)
				}
			}
		} catch (e: Throwable) {
			CrackleAdManager.reportSspException(
				e.stackTraceToString(), "ssp=s${getName()}&core=1.2.7&sv=${getSdkVersion()}&av=1.2.7.2"
			)
		}
	}
	
	/**
	 * No-op; rewarded-interstitial ad objects are not released here.
	 */
	override fun destroyRewardedInterstitialAd(ad: Any) {
	}
	
	/**
	 * Native loads never call their listener, and both native show methods return a new empty
	 * FrameLayout.
	 */
	override fun isNativeAdSupported(): Boolean {
		return false
	}
	
	override fun loadNativeAd(
		context: Context,
		adUnitId: String,
		crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		cacheKey: String,
		adFormatsString: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
	}
	
	/**
	 * Goes through the same private banner loader; unifiedAdFormatsString is not passed on, and
	 * with useDefaultSlotIdentifier the formats become a single AdFormat2.U(), which maps to the
	 * same sizes as AdFormat2.B().
	 */
	override fun loadUnifiedAd(
		context: Context,
		adUnitId: String,
		adFormat: List<AdFormat2>,
		crackleNewAdViewAdListener: CrackleNewAdViewAdListener,
		onListenerNullCallback: () -> Unit,
		newlyRegisterBid: (Double) -> Unit,
		floorPrice: Double,
		bidData: Any,
		adUnits: Map<AdFormat2, Pair<String, Double>>,
		bidTimeout: Long,
		timeoutCallBackTolerance: Long,
		backFillBundle: Bundle,
		ruleSequence: Int,
		bannerDataRefreshRate: Long,
		useDefaultSlotIdentifier: Boolean,
		cacheKey: String,
		unifiedAdFormatsString: String,
		adFormatsString: String,
		isTestAdRequest: Boolean,
		isAdRequestModified: Boolean
	) {
		loadBannerAd(
			context,
			adUnitId,
			if (useDefaultSlotIdentifier) listOf(AdFormat2.U()) else adFormat,
			crackleNewAdViewAdListener,
			onListenerNullCallback,
			newlyRegisterBid,
			floorPrice,
			bidTimeout,
			timeoutCallBackTolerance,
			ruleSequence,
			bannerDataRefreshRate,
			cacheKey,
			adFormatsString,
			isTestAdRequest
		)
	}
	
	override fun showNativeAd(
		context: Context, ad: CrackleNativeAd, crackleNativeAdViewBinder: CrackleNativeAdViewBinder
	): ViewGroup {
		return FrameLayout(context)
	}
	
	override fun showMaxNativeAd(
		context: Context,
		ad: CrackleNativeAd,
		mainView: View?,
		container: ViewGroup,
		mediaView: View?,
		clickableViews: List<View>
	): ViewGroup {
		return FrameLayout(context)
	}
	
	override fun destroyNativeAd(ad: CrackleNativeAd) {
	}
	
	/**
	 * Adds, on the main thread, a 7 dp round badge showing dspName at the bottom centre of this
	 * group. Text is 5 sp white on black at alpha 51 of 255, about 20 percent. Elevation 1.5 draws
	 * it above siblings at elevation 0. removeAdAttribution later finds the badge as the first
	 * direct TextView child.
	 */
	fun ViewGroup.addAdAttribution(context: Context, dspName: String) {
		TaskRunner.runOnMainThread(task = {
			try {
				val adAttributionTextview = TextView(context)
				adAttributionTextview.text = dspName
				adAttributionTextview.setTextSize(5F)
				adAttributionTextview.setTextColor(Color.WHITE)
				adAttributionTextview.elevation = 1.5F
				adAttributionTextview.gravity = Gravity.CENTER
				
				val backgroundBaseDrawable = GradientDrawable()
				backgroundBaseDrawable.shape = GradientDrawable.OVAL
				backgroundBaseDrawable.setColor(Color.argb(51, 0, 0, 0))
				adAttributionTextview.background = backgroundBaseDrawable
				
				// 7 dp is scaled by the display density and truncated, e.g. 7 × 2.625 = 18.375
				// becomes 18 px.
				val widthHeightInPx = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 7f, context.resources.displayMetrics
				).toInt()
				
				// Equal width and height with the OVAL background give a circle.
				addView(
					adAttributionTextview, FrameLayout.LayoutParams(
						widthHeightInPx, widthHeightInPx, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
					)
				)
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(e.stackTraceToString(), "ADD_AD_ATTR_EXCEPTION")
			}
		})
	}
	
	/**
	 * Removes only the first direct child that is a TextView, whatever its text; deeper
	 * descendants are not searched. Errors use the same ADD_AD_ATTR_EXCEPTION tag as
	 * addAdAttribution.
	 */
	private fun ViewGroup.removeAdAttribution() {
		TaskRunner.runOnMainThread(task = {
			try {
				val childCount = childCount
				for (i in 0 until childCount) {
					val view = getChildAt(i)
					if (view is TextView) {
						removeView(view)
						// Stopping after one removal means the loop never reads indexes shifted by
						// removeView.
						break
					}
				}
			} catch (e: Throwable) {
				CrackleAdManager.reportSspException(e.stackTraceToString(), "ADD_AD_ATTR_EXCEPTION")
			}
		})
	}
	
	/**
	 * A getter, so each read builds a new AdsError with code -1.
	 */
	val internalErrorMsg: AdsError get() = AdsError(-1, "Internal Error")
	
	/**
	 * Maps one format to an ordered list of requested sizes. Every list ends with CUSTOM(300, 50),
	 * and any format not matched below falls back to BANNER plus CUSTOM(300, 50).
	 */
	private fun AdFormat2.toCrackleRtbAdSize(): List<AdSize> {
		return if (this is AdFormat2.B || this is AdFormat2.U) {
			listOf(
				AdSize.BANNER, AdSize.CUSTOM(300, 50)
			)
		} else if (this is AdFormat2.AB) {
			// For AdFormat2.AB only a t equal to "inline" selects the RECTANGLE-led list; any
			// other value gets the default pair.
			if (this.t == "inline") {
				listOf(
					AdSize.RECTANGLE, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50)
				)
			} else {
				listOf(
					AdSize.BANNER, AdSize.CUSTOM(300, 50)
				)
			}
		} else if (this is AdFormat2.AU) {
			// AdFormat2.AU follows the same t rule as AdFormat2.AB.
			if (this.t == "inline") {
				listOf(
					AdSize.RECTANGLE, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50)
				)
			} else {
				listOf(
					AdSize.BANNER, AdSize.CUSTOM(300, 50)
				)
			}
		} else if (this is AdFormat2.LB || this is AdFormat2.LU) {
			// Four sizes, tried from LARGE down to CUSTOM(300, 50).
			listOf(
				AdSize.LARGE,
				AdSize.BANNER,
				AdSize.CUSTOM(300, 100),
				AdSize.CUSTOM(300, 50)
			)
		} else if (this == AdFormat2.RB || this == AdFormat2.RU) {
			listOf(
				AdSize.RECTANGLE, AdSize.CUSTOM(300, 100), AdSize.CUSTOM(300, 50)
			)
		} else if (this == AdFormat2.LeB || this == AdFormat2.LeU) {
			listOf(
				AdSize.LEADERBOARD,
				AdSize.BANNER,
				AdSize.CUSTOM(300, 50)
			)
		} else {
			listOf(
				AdSize.BANNER, AdSize.CUSTOM(300, 50)
			)
		}
	}
}
