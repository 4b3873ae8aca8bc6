package app.calendar

import com.draratix.android.sdk.api.data.Ad

/** An ad parsed from the offer JSON: its type, allowed orientation and user agent. */
open class AdDescription(
    override val type: String,
    val screenOrientation: ScreenOrientation,
    val userAgent: String?
) : Ad {
    override fun a(): String? = userAgent

    override fun b(): ScreenOrientation = screenOrientation
}
