package ads.config

import ads.AdError2
import android.content.Context
import com.opera.ads.internal.ad.AdLoadListener

/** The SDK settings in force (the config server's, or the defaults until they arrive). */
internal val sdkConfig: SdkConfig get() = SdkConfigManager.sdkConfig

/** A banner refreshes at most every 10 seconds and at least every 10 minutes. */
internal fun clampRefreshInterval(seconds: Int): Int = seconds.coerceIn(10, 600)

// The public loaders' argument checks: each returns its subject, or tells the listener why the
// load cannot start and returns null.

internal fun <L : AdLoadListener<*>> L?.checkListener(): L? =
    this ?: null.also { ads.util.Logger2.error(message = "No load listener given!") }

internal fun AdLoadListener<*>.checkInitialized(): Boolean? =
    if (SdkInitializer.isReady) true
    else null.also { onAdFailed(AdError2.sdkInitError("Call OperaAds.initialize first!")) }

internal fun AdLoadListener<*>.checkContext(context: Context?): Context? =
    context ?: null.also { onAdFailed(AdError2.invalidParameter("No context given!")) }

internal fun AdLoadListener<*>.checkPlacementId(placementId: String?): String? =
    placementId?.takeIf { it.isNotBlank() }
        ?: null.also { onAdFailed(AdError2.invalidParameter("No valid placement ID!")) }
