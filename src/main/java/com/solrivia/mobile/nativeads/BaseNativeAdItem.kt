/*
 * Base for a native ad shown in views of type V, exposing the ad's text and image fields from
 * NativeAdData and wiring impression and click tracking once views are registered. registerView
 * builds a visibility detector and one ImpressionTracker per impression URL, then lets the
 * subclass attach click listeners, whose handling ends in fireClickTrackers. When native responses
 * in ResponseCache expire, the item notifies the app, marks itself expired and tears down the
 * detector, after which registerView refuses to register.
 */
package com.solrivia.mobile.nativeads

import com.solrivia.bidservice.AdFormat
import com.solrivia.bidservice.ResponseCache
import com.solrivia.mobile.LoadParams

/**
 * equals and hashCode are both overridden below, over the same six fields.
 */
@Suppress("EqualsWithHashCodeExist")
abstract class BaseNativeAdItem<V : Any>(private val loadParams: LoadParams,
                                   internal val nativeAdData: NativeAdData?,
                                   private val visibilityDetectorBuilder: VisibilityDetector.Builder<V>,
                                   private val responseCache: ResponseCache) {

  private val insistentUrlDelivery = InsistentUrlDelivery()

  /**
   * Only one detector is live at a time; registering again or expiring destroys the previous one.
   */
  private var visibilityDetector: VisibilityDetector<V>? = null
  private var expired = false

  var onAdImpression: (() -> Unit)? = null
  var onAdClicked: (() -> Unit)? = null
  var onAdExpired: (() -> Unit)? = null

  val title: String?
    get() = nativeAdData?.title

  val description: String?
    get() = nativeAdData?.description

  val iconUrl: String?
    get() = nativeAdData?.iconUrl

  val imageUrl: String?
    get() = nativeAdData?.imageUrl

  val callToAction: String?
    get() = nativeAdData?.callToAction

  val sponsoredBy: String?
    get() = nativeAdData?.sponsoredBy

  init {
    // The subscription starts at construction, so expiry can arrive before any view is registered.
    responseCache.subscribeOnExpiration(listOf(AdFormat.NATIVE)) { onExpired(it) }
  }

  private fun onExpired(format: AdFormat) {
    onAdExpired?.invoke()
    // Cleared so the expiry callback runs only once.
    onAdExpired = null
    expired = true
    destroy()
  }

  fun destroy() {
    visibilityDetector?.destroy()
    visibilityDetector = null
  }

  /**
   * Two items are equal when all six displayed fields match, whatever their load parameters or
   * trackers.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as BaseNativeAdItem<*>

    if (title != other.title) return false
    if (description != other.description) return false
    if (iconUrl != other.iconUrl) return false
    if (imageUrl != other.imageUrl) return false
    if (callToAction != other.callToAction) return false
    if (sponsoredBy != other.sponsoredBy) return false

    return true
  }

  override fun hashCode(): Int {
    var result = title?.hashCode() ?: 0
    result = 31 * result + (description?.hashCode() ?: 0)
    result = 31 * result + (iconUrl?.hashCode() ?: 0)
    result = 31 * result + (imageUrl?.hashCode() ?: 0)
    result = 31 * result + (callToAction?.hashCode() ?: 0)
    result = 31 * result + (sponsoredBy?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "$nativeAdData"
  }

  fun registerView(container: V, clickableViews: List<V>): Boolean {
    // Native entries are removed from the cache on every call, even when registration is refused
    // below.
    responseCache.remove(listOf(AdFormat.NATIVE))

    if (clickableViews.isNotEmpty() && !expired) {
      visibilityDetector?.destroy()
      val detector = visibilityDetectorBuilder.build(container)
      visibilityDetector = detector

      // Each tracker attaches itself to the detector in its constructor, so the mapped list is not
      // kept.
      nativeAdData?.impTrackers?.map { impTrackerUrl ->
        ImpressionTracker(impTrackerUrl, detector, insistentUrlDelivery) {
          onAdImpression?.invoke()
        }
      }

      setClickListener(container)

      for (view in clickableViews) {
        setClickListener(view)
      }

      return true
    } else {
      return false
    }
  }

  internal fun fireClickTrackers() {
    onAdClicked?.invoke()

    nativeAdData?.clickTrackers?.forEach {
      insistentUrlDelivery.deliver(UrlItem(it))
    }
  }

  internal abstract fun setClickListener(view: V)

  internal abstract fun handleClick(view: V)
}
