package app.calendar

import com.draratix.android.sdk.api.data.a_2

/** An "mraid" ad: the parsed ad, shown by its own markup. */
class MraidAd(ad: a_2) : a_2 by ad
