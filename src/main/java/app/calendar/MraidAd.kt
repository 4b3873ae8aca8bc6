package app.calendar

import com.draratix.android.sdk.api.data.Ad

/** An "mraid" ad: the parsed ad, shown by its own markup. */
class MraidAd(ad: Ad) : Ad by ad
