/*
 * Creates AdError2 values that pair an integer code with a message, through named factory
 * functions in the companion object. Each factory fixes the code and uses its own default text
 * when the message passed in is null, so the message is never null. Codes are not unique per
 * factory, so the code alone does not always identify which factory made an error.
 */
package ads

class AdError2(
    val code: Int,
    val message: String,
) {
    companion object AdErrorFactory {
        /**
         * Like several factories here, message has no default value, so callers must pass it, even
         * as null, to get the fallback text. Shares code 3 with invalidPayload.
         */
        fun assetsError(message: String?) =
            AdError2(
                code = 3,
                message = message ?: "Assets error!",
            )

        fun illegalApiCall(message: String?) =
            AdError2(
                code = 1,
                message = message ?: "Illegal call to SDK API."
            )

        /**
         * Shares code 2 with invalidRequest, so only the message tells the two apart.
         */
        fun invalidParameter(message: String? = null): AdError2 =
            AdError2(
                code = 2,
                message = message ?: "Invalid parameter!"
            )

        fun invalidRequest(message: String? = null): AdError2 =
            AdError2(
                code = 2,
                message = message ?: "Invalid request!"
            )

        /** An ad used or started already: a display failure, like 102 to 104. */
        fun invalidState(message: String? = null): AdError2 =
            AdError2(
                code = 101,
                message = message ?: "Invalid state!"
            )

        fun networkError(message: String?) =
            AdError2(
                code = 4,
                message = message ?: "Network error!"
            )

        fun invalidPayload(message: String? = null): AdError2 =
            AdError2(
                code = 3,
                message = message ?: "Invalid payload!"
            )

        fun noSuitableAd(message: String? = null) =
            AdError2(
                code = 5,
                message = message ?: "No suitable ad."
            )

        fun sdkInitError(message: String?) =
            AdError2(
                code = 6,
                message = message ?: "Sdk initialization error."
            )

        fun adInvalidated(message: String?): AdError2 =
            AdError2(
                code = 103,
                message = message ?: "Ad invalidated."
            )

        fun appNotForeground(message: String? = null): AdError2 =
            AdError2(
                code = 102,
                message = message ?: "App Not foreground."
            )

        fun activityStartFailed(message: String?): AdError2 =
            AdError2(
                code = 104,
                message = message ?: "Failed to start activity."
            )

        /**
         * Code -1 lies outside the positive codes used by every other factory.
         */
        fun unknownError(message: String? = null): AdError2 =
            AdError2(
                code = -1,
                message = message ?: "Unknown error!"
            )

    }

    /**
     * For example, assetsError(null) prints as AdError(code=3, message='Assets error!').
     */
    override fun toString() =
        "AdError(code=$code, message='$message')"
}
