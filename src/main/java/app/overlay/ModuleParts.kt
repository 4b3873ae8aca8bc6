package app.overlay

import app.imagecache.ImageDownloader
import com.draratix.android.sdk.core.ApplicationModule

/** The session module's parts the overlay reaches, or null without a session. */
internal fun ApplicationModule?.getImageDownloader(): ImageDownloader? = this?.let { ImageDownloader(it.appContext, it.networkController) }

internal fun ApplicationModule?.getPresentationRegistry() = this?.presentationRegistry
