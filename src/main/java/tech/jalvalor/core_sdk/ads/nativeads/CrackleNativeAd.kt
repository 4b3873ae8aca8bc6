package tech.jalvalor.core_sdk.ads.nativeads

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.annotation.Keep

/**
 * A native ad as an SSP hands it over: the network's own ad object, the SSP's name and the
 * assets that the native views and the mediation adapter show.
 */
@Keep
class CrackleNativeAd(
    val ad: Any,
    val name: String,
    val headline: String? = null,
    val body: String? = null,
    val callToAction: String? = null,
    val starRating: Double? = null,
    val store: String? = null,
    val advertiser: String? = null,
    val iconUri: Uri? = null,
    val iconDrawable: Drawable? = null,
    val mainImageUri: Uri? = null,
    val mainImageDrawable: Drawable? = null,
    val media: View? = null,
    val hasVideoContent: Boolean? = null,
    val optionsView: View? = null,
)
