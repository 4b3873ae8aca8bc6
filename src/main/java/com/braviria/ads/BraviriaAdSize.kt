/*
 * Defines four fixed ad sizes, each a format name with a width and height. The private constructor
 * means only these companion instances exist, and @JvmStatic exposes them to Java as static
 * getters.
 */
package com.braviria.ads

class BraviriaAdSize private constructor(
    val formatName: String,
    val width: Int,
    val height: Int
) {
    companion object {
        @JvmStatic
        val BANNER = BraviriaAdSize("BANNER", 320, 50)
        @JvmStatic
        val LARGE = BraviriaAdSize("LARGE", 320, 90)
        @JvmStatic
        val MEDIUM_RECTANGLE = BraviriaAdSize("MREC", 300, 250)
        @JvmStatic
        val LEADERBOARD = BraviriaAdSize("LEADERBOARD", 728, 90)
    }
}
