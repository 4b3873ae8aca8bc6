/*
 * Holds the settings that ViewVisibilityTracker reads: the minimum visible percent given to the
 * parent-view and sibling metrics, and two flags that leave out the window-focus and sibling
 * metrics.
 */
package visibility

class VisibilityParams(
    val minVisiblePercent: Float,
    val skipWindowFocus: Boolean,
    val skipSiblings: Boolean
) {

    class Builder {
        /**
         * A bare Builder() uses 50 percent with both skip flags false, so all four metrics apply.
         */
        private var minVisiblePercent = 50f
        private var skipWindowFocus = false
        private var skipSiblings = false

        fun build(): VisibilityParams = VisibilityParams(
            minVisiblePercent,
            skipWindowFocus,
            skipSiblings
        )

        fun setSkipSiblings(skipSiblings: Boolean): Builder {
            this.skipSiblings = skipSiblings
            return this
        }

        fun setSkipWindowFocus(skipWindowFocus: Boolean): Builder {
            this.skipWindowFocus = skipWindowFocus
            return this
        }

        fun setMinVisiblePercent(minVisiblePercent: Float): Builder {
            this.minVisiblePercent = minVisiblePercent
            return this
        }
    }

    companion object {

        /**
         * Unlike Builder(), this sets both skip flags to true.
         */
        fun newBuilder(): Builder = Builder()
            .setMinVisiblePercent(50f)
            .setSkipWindowFocus(true)
            .setSkipSiblings(true)

        /**
         * NONE mode means first access is unsynchronized; after that, default returns the same
         * cached instance.
         */
        private val defaultParamsLazy: Lazy<VisibilityParams> =
            lazy(LazyThreadSafetyMode.NONE) { newBuilder().build() }

        val default: VisibilityParams
            get() {
                return defaultParamsLazy.value
            }
    }


}
