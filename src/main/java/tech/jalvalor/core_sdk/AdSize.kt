package tech.jalvalor.core_sdk

import androidx.annotation.Keep

/**
 * A sealed class representing various ad sizes.
 * Provides predefined banner sizes and support for custom sizes.
 */
@Keep
sealed class AdSize {
    /**
     * Represents a banner ad size with an optional collapsible configuration.
     */
    @Keep
    object BANNER : AdSize() {
        /**
         * BANNER(position) returns a separate CollapsibleBanner value, not BANNER itself, so a
         * match on BANNER never catches the collapsible form.
         */
        operator fun invoke(position: String): AdSize = CollapsibleBanner(position)

        /**
         * Represents a collapsible banner.
         */
        @Keep
        data class CollapsibleBanner(
            val position: String
        ) : AdSize()
    }

    /**
     * Represents a large banner ad size with an optional collapsible configuration.
     */
    @Keep
    object LARGE : AdSize() {
        /**
         * LARGE(position) returns a CollapsibleLargeBanner; a match on LARGE does not cover it.
         */
        operator fun invoke(position: String): AdSize = CollapsibleLargeBanner(position)

        /**
         * Represents a collapsible large banner.
         */
        @Keep
        data class CollapsibleLargeBanner(
            val position: String
        ) : AdSize()
    }

    /**
     * Represents a rectangular ad size.
     */
    @Keep
    object RECTANGLE : AdSize()

    /**
     * Represents a leaderboard ad size.
     */
    @Keep
    object LEADERBOARD : AdSize()

    /**
     * Represents an inline adaptive banner ad size.
     *
     * @property width The width of the adaptive banner.
     */
    @Keep
    data class InlineAdaptive(
        val width: Int
    ) : AdSize()

    /**
     * Represents an anchored adaptive banner ad size with an optional collapsible configuration.
     *
     * @property width The width of the anchored adaptive banner.
     */
    @Keep
    data class AnchoredAdaptive(val width: Int) : AdSize() {
        /**
         * Represents a collapsible anchored adaptive banner.
         * @property position The position of the collapsible banner.
         */
        @Keep
        data class CollapsibleAdaptive(
            val width: Int,
            val position: String
        ) : AdSize()

        /**
         * The collapsible form copies this width, but the two are different data classes, so
         * AnchoredAdaptive(320) never equals CollapsibleAdaptive(320, position).
         */
        operator fun invoke(position: String): AdSize =
            CollapsibleAdaptive(width, position)
    }

    /**
     * Represents a custom ad size with specified width and height.
     *
     * @property width The width of the custom ad.
     * @property height The height of the custom ad.
     */
    /** The large anchored adaptive banner, set as AnchoredAdaptive is. */
    @Keep
    data class LargeAnchoredAdaptive(val width: Int) : AdSize() {
        @Keep
        data class CollapsibleAdaptive(
            val width: Int,
            val position: String
        ) : AdSize()

        operator fun invoke(position: String): AdSize =
            CollapsibleAdaptive(width, position)
    }

    @Keep
    data class CUSTOM(
        val width: Int,
        val height: Int
    ) : AdSize()
}
