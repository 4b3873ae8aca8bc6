package app.overlay

import app.imagecache.ImageDownloader
import com.draratix.android.sdk.core.b_2

/** The session module's parts the overlay reaches, or null without a session. */
internal fun b_2?.getImageDownloader(): ImageDownloader? = this?.let { ImageDownloader(it.appContext, it.networkController) }

internal fun b_2?.getPresentationRegistry() = this?.presentationRegistry
