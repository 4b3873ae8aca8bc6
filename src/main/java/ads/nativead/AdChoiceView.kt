/*
 * Puts a clickable, square AdChoice image into a root ViewGroup at one of four corner positions,
 * and can remove it again. The root's layout params come from the injected function. The
 * FrameLayout constructor supplies LayoutParamsFactory, which maps each position to a gravity.
 * attach always clears an earlier icon first, which it finds by a view id shared across instances.
 */
package ads.nativead

import ads.R
import ads.util.ViewUtils
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

class AdChoiceView(val root: ViewGroup, private val generateLayoutParams: (NativeAd2.AdChoicePosition) -> ViewGroup.MarginLayoutParams) {
    val context: Context
        get() = root.context

    /**
     * Attaches the AdChoice into the given ViewGroup.
     */
    fun attach(adChoicePosition: NativeAd2.AdChoicePosition, onPrivacyClick: () -> Unit) {
        // Removing first means repeated attach calls on the same root replace the icon instead of
        // stacking copies.
        removeExisting()

        val choiceView = ImageView(context).apply {
            id = adChoiceViewId
            setImageResource(R.drawable.opera_ads_native_ad_choice)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { onPrivacyClick() }
            isClickable = true
            isFocusable = true
            // The high elevation draws the icon above siblings with lower elevation, and the null
            // outline provider means it casts no shadow.
            elevation = 100f
            outlineProvider = null
        }

        val layoutParams = generateLayoutParams(adChoicePosition).apply {
            height = context.resources.getDimensionPixelSize(R.dimen.opera_ads_native_ad_choice_size)
            // Width copies height, so the icon is a square whose side is the choice-size
            // dimension.
            width = height
            val margin = context.resources.getDimensionPixelSize(R.dimen.opera_ads_native_ad_choice_margin)
            setMargins(margin, margin, margin, margin)
        }
        root.addView(choiceView, layoutParams)
    }

    fun removeExisting() {
        val oldView = root.findViewById<ImageView?>(adChoiceViewId)
        if (oldView != null) {
            oldView.setOnClickListener(null)
            ViewUtils.removeFromParent(oldView)
        }
    }

    private object LayoutParamsFactory : Function1<NativeAd2.AdChoicePosition, ViewGroup.MarginLayoutParams> {
        override fun invoke(adChoicePosition: NativeAd2.AdChoicePosition): ViewGroup.MarginLayoutParams {
            return FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply {
                gravity = when (adChoicePosition) {
                    NativeAd2.AdChoicePosition.TOP_LEFT -> Gravity.TOP or Gravity.LEFT
                    NativeAd2.AdChoicePosition.TOP_RIGHT -> Gravity.TOP or Gravity.RIGHT
                    NativeAd2.AdChoicePosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.LEFT
                    NativeAd2.AdChoicePosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.RIGHT
                }
            }
        }
    }

    companion object {
        /**
         * It is generated once when the companion is initialized, so every AdChoiceView shares
         * this id and removeExisting can find an icon added by another instance in the same tree.
         */
        val adChoiceViewId = View.generateViewId()
    }

    constructor(root: FrameLayout) : this(root, LayoutParamsFactory)
}
