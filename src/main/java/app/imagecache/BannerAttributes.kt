/*
 * Reads banner settings from XML attributes and opens external links. Placement name and banner
 * size come from the same styled attribute set; a missing or unknown value is logged and null is
 * returned. openExternalUrl turns a url into an Intent it can launch from any context. It reports
 * through its Boolean result whether an activity was found to handle it.
 */
package app.imagecache

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.draratix.android.sdk.banner.DraraTixBannerSize
import com.draratix.android.sdk.utility.DraraTixLog
import resources.Styleable

abstract class BannerAttributes {
    companion object {
        @JvmStatic
        fun getPlacementName(context: Context, attrs: AttributeSet): String? {
            // A placement name found in the attributes is returned at once. If it is absent, the
            // debug log is written and the code falls through to the final null.
            context.theme.obtainStyledAttributes(attrs, Styleable.DraraTixView, 0, 0).apply {
                getString(Styleable.DraraTixView_draraTixPlacementName)?.apply {
                    return this
                }
                DraraTixLog.d( "DraraTixPlacementName not defined in XML")
            }

            return null
        }

        @JvmStatic
        fun getBannerSize(context: Context, attrs: AttributeSet): DraraTixBannerSize? {
            context.theme.obtainStyledAttributes(attrs, Styleable.DraraTixView, 0, 0).apply {
                // Int.MIN_VALUE marks a missing attribute. Branches that return a size leave at
                // once, and any other value yields a message that is logged before null is
                // returned. For example, 2 gives MediumRectangle, while 7 logs "Could not
                // determine" and returns null.
                when (getInteger(Styleable.DraraTixView_draraTixAdSize, Int.MIN_VALUE)) {
                    Int.MIN_VALUE -> "DraraTixAdSize not defined in XML"
                    0 -> return DraraTixBannerSize.DraraTixAdSizeShort
                    1 -> return DraraTixBannerSize.DraraTixAdSizeBanner
                    2 -> return DraraTixBannerSize.DraraTixAdSizeMediumRectangle
                    3 -> return DraraTixBannerSize.DraraTixAdSizeLeaderboard
                    4 -> return DraraTixBannerSize.DraraTixAdSizeSkyScraper
                    5 -> return DraraTixBannerSize.DraraTixAdSizeCustom(0, 0)
                    else -> "Could not determine DraraTixAdSize from attributes"
                }.apply(DraraTixLog::d)
            }

            return null
        }

        @JvmStatic
        fun openExternalUrl(context: Context, url: String): Boolean {
            // NEW_TASK is added because the context may not be an Activity.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Clearing the component and selector, together with the BROWSABLE category, forces
            // the intent to resolve by implicit matching alone.
            intent.component = null
            intent.selector = null
            // Every URI-grant flag from the parsed url is masked off, so the launched activity
            // receives no URI permissions from this app.
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            return try {
                DraraTixLog.d( "Starting Activity for intent $intent")
                context.startActivity(intent)
                true
            } catch (e: ActivityNotFoundException) {
                DraraTixLog.d("Unable to start activity for intent $intent")
                false
            }
        }

        @JvmStatic
        fun isFeatureEnabled() = false
    }
}
