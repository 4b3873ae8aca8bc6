/*
 * Carries a layout resource id plus the ids of the headline, advertiser, body, icon, options, star
 * rating, media and call-to-action views inside that layout, for use by native ad rendering. The
 * constructor is private, so instances come only from Builder. Builder holds mutable fields, its
 * chained setters overwrite them in any order, and build copies the current values into an
 * immutable binder. Any id that is never set stays -1.
 */
package tech.jalvalor.core_sdk.ads.nativeads

import androidx.annotation.IdRes
import androidx.annotation.Keep
import androidx.annotation.LayoutRes

/**
 * All values are read-only after construction, so a binder can be shared between views and reused
 * for several ads.
 */
@Keep
class CrackleNativeAdViewBinder private constructor(
    @LayoutRes
    val layoutResourceId: Int,
    @IdRes
    val headlineTextViewId: Int,
    @IdRes
    val advertiserTextViewId: Int,
    @IdRes
    val bodyTextViewId: Int,
    @IdRes
    val iconImageViewId: Int,
    @IdRes
    val optionsContentViewGroupId: Int,
    @IdRes
    val starRatingContentViewGroupId: Int,
    @IdRes
    val mediaContentViewGroupId: Int,
    @IdRes
    val callToActionButtonId: Int
) {

    /**
     * The layout id defaults to -1 when Builder is called without an argument; every view id
     * starts at -1 and changes only through its setter.
     */
    @Keep
    class Builder constructor(@LayoutRes private val layoutResourceId: Int = -1) {

        /**
         * -1 is the value left in place for any view the caller does not set.
         */
        @IdRes
        private var headlineTextViewId: Int = -1

        @IdRes
        private var advertiserTextViewId: Int = -1

        @IdRes
        private var bodyTextViewId: Int = -1

        @IdRes
        private var iconImageViewId: Int = -1

        @IdRes
        private var optionsContentViewGroupId: Int = -1

        @IdRes
        private var starRatingContentViewGroupId: Int = -1

        @IdRes
        private var mediaContentViewGroupId: Int = -1

        @IdRes
        private var callToActionButtonId: Int = -1

        /**
         * Each setter returns the same builder through apply, so calls can be chained; calling a
         * setter twice keeps only the last value.
         */
        fun setAdvertiserTextViewId(@IdRes advertiserTextViewId: Int): Builder =
            apply { this.advertiserTextViewId = advertiserTextViewId }

        fun setBodyTextViewId(@IdRes bodyTextViewId: Int): Builder =
            apply { this.bodyTextViewId = bodyTextViewId }

        fun setCallToActionButtonId(@IdRes callToActionButtonId: Int): Builder =
            apply { this.callToActionButtonId = callToActionButtonId }

        fun setHeadlineTextViewId(@IdRes headlineTextViewId: Int): Builder =
            apply { this.headlineTextViewId = headlineTextViewId }

        fun setIconImageViewId(@IdRes iconImageViewId: Int): Builder =
            apply { this.iconImageViewId = iconImageViewId }

        fun setMediaContentViewGroupId(@IdRes mediaContentViewGroupId: Int): Builder =
            apply { this.mediaContentViewGroupId = mediaContentViewGroupId }

        fun setOptionsContentViewGroupId(@IdRes optionsContentViewGroupId: Int): Builder =
            apply { this.optionsContentViewGroupId = optionsContentViewGroupId }

        fun setStarRatingContentViewGroupId(@IdRes starRatingContentViewGroupId: Int): Builder =
            apply { this.starRatingContentViewGroupId = starRatingContentViewGroupId }

        /**
         * Copies a snapshot of the fields: setting the headline to X, building, then setting Y and
         * building again leaves the first binder with X. The same builder can therefore produce
         * several binders.
         */
        fun build(): CrackleNativeAdViewBinder = CrackleNativeAdViewBinder(
            layoutResourceId = this.layoutResourceId,
            headlineTextViewId = this.headlineTextViewId,
            advertiserTextViewId = this.advertiserTextViewId,
            bodyTextViewId = this.bodyTextViewId,
            iconImageViewId = this.iconImageViewId,
            optionsContentViewGroupId = this.optionsContentViewGroupId,
            starRatingContentViewGroupId = this.starRatingContentViewGroupId,
            mediaContentViewGroupId = this.mediaContentViewGroupId,
            callToActionButtonId = this.callToActionButtonId,
        )
    }
}
