package com.opera.ads.visibility

/** Told when the app comes to the foreground and goes to the background. */
interface AdVisibility {
    fun onForeground()

    fun onBackground()

    /** Acts on coming to the foreground only. */
    fun interface ForegroundListener : AdVisibility {
        override fun onForeground()

        override fun onBackground() {}
    }

    /** Acts on each change, either way. */
    fun interface VisibilityObserver : AdVisibility {
        fun onVisibilityChanged()

        override fun onForeground() = onVisibilityChanged()

        override fun onBackground() = onVisibilityChanged()
    }
}
