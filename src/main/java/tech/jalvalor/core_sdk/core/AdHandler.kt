package tech.jalvalor.core_sdk.core

/**
 * The states CrackleAdManager.waitUntilAdReady hands to its polling callback: each state picks
 * which of the caller's callbacks runs (countValue is the value passed with ON_COUNTDOWN).
 */
object AdHandler {
    enum class InnerError {
        ON_ERROR, ON_SUCCEED, ON_COUNTDOWN, ON_NO_SERVER_FILL, ON_LOADED_FAILED_TO_RENDER;

        @Volatile var countValue: Int = 0
    }
}

/** Whether a wait for this unit (its report query) ends in the failure callbacks rather than a plain destroy. */
internal fun String.shouldContactCrackleServer(): Boolean = isNotEmpty()
