package window.core

import androidx.window.core.Logger

abstract class Validator<T : Any> {

    // Require the condition used for checking the value to return true.
    abstract fun require(message: String, condition: (T) -> Boolean): Validator<T>

    // Evaluates the verification; a failed one yields null or throws, depending on the verification mode.
    abstract fun evaluate(): T?

    enum class VerificationMode {
        STRICT, LOG, QUIET
    }

    /**
     * Example: formatMessage(5, "too small") gives "too small value: 5".
     */
    protected fun formatMessage(value: Any, message: String) = "$message value: $value"

    companion object {
        /**
         * Every chain starts as a success. Mode and logger fall back to the shared defaults when
         * not given.
         */
        fun <T : Any> T.createValidator(
            tag: String,
            verificationMode: VerificationMode = DefaultVerificationMode.get(),
            logger: Logger = DefaultLogger,
        ): Validator<T> {
            return SucceededVerification(this, tag, verificationMode, logger)
        }
    }
}
