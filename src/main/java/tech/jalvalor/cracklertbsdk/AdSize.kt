package tech.jalvalor.cracklertbsdk

import androidx.annotation.Keep

@Keep
sealed class AdSize(
    open val width: Int,
    open val height: Int
) {

    @Keep
    object BANNER : AdSize(320, 50)  // 320x50 Standard Banner

    @Keep
    object LARGE : AdSize(320, 100)  // 320x100 Large Banner

    @Keep
    object RECTANGLE : AdSize(300, 250)  // 300x250 IAB Medium Rectangle

    @Keep
    object LEADERBOARD : AdSize(728, 90)  // 728x90 IAB Leaderboard

    @Keep
    class CUSTOM(override val width: Int, override val height: Int) : AdSize(width, height)
}
