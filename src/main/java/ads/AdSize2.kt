/*
 * Describes an ad slot by width and height, with named presets in the companion object and
 * equality on the two dimensions. isTall checks membership in a set derived from the standard
 * presets, so any instance with matching dimensions counts, not only the preset object.
 */
package ads

class AdSize2(val width: Int, val height: Int) {
    companion object AdSizeFactory {
        @JvmField val BANNER = AdSize2(width = 320, height = 50)
        @JvmField val MEDIUM_RECTANGLE = AdSize2(width = 300, height = 250)
        val LARGE_BANNER = AdSize2(300, 50)
        val LARGE_MOBILE_BANNER = AdSize2(width = 320, height = 100)
        val PORTRAIT = AdSize2(320, 480)
        val FULL_BANNER = AdSize2(468, 60)
        val LEADERBOARD = AdSize2(728, 90)
        val WIDE_SKYSCRAPER = AdSize2(160, 600)
        val MOBILE_PORTRAIT_LARGE = AdSize2(360, 800)
        val HALF_PAGE = AdSize2(300, 600)
        val TABLET_LARGE = AdSize2(width = 720, height = 1080)
        val MEDIUM_SKYSCRAPER = AdSize2(250, 300)
        val SQUARE = AdSize2(250, 250)
        val LANDSCAPE = AdSize2(480, 320)
        val LARGE_RECTANGLE = AdSize2(600, 300)
        val LARGE_LEADERBOARD = AdSize2(728, 280)
        val MOBILE_BANNER = AdSize2(300, 100)
        val WIDE_MOBILE_BANNER = AdSize2(380, 100)
        val BILLBOARD = AdSize2(970, 250)

        val STANDARD_SIZES = listOf(
            BANNER, MEDIUM_RECTANGLE, LARGE_BANNER, LARGE_MOBILE_BANNER, PORTRAIT, FULL_BANNER, LEADERBOARD
        )

        // Standard sizes at least as tall as a medium rectangle
        val TALL_SIZES = STANDARD_SIZES.filter { it.height >= MEDIUM_RECTANGLE.height }.toSet()

        fun getTabletLarge(): AdSize2 =
            TABLET_LARGE
    }

    val isTall get() = TALL_SIZES.contains(this)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdSize2) return false

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdSize(width=$width, height=$height)"
    }
}
