package consent

import core.ConsentHolder
import jsbridge.JavascriptBridge
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.consent.ConsentBridge
import com.draratix.android.sdk.consent.ConsentControllerRole
import com.draratix.android.sdk.core.js.JsEngine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.plus

/**
 * Handles consent status provision.
 *
 * @property jsEngine Provides access to the JavaScript engine.
 * @property scope Defines the scope in which to run the ConsentController.
 */
internal class ConsentController(
    val jsEngine: JsEngine,
    scope: CoroutineScope
) : ConsentControllerRole, ConsentBridge, CoroutineScope by scope + CoroutineName("ConsentController") {

    /**
     * Throws ClassCastException unless the engine is a JavascriptBridge. Registration happens on
     * construction under CONSENT_NAME.
     */
    init {
        (jsEngine as JavascriptBridge).register(CONSENT_NAME, this)
    }

    /**
     * Gets the consent status.
     *
     * @return The stored consent status.
     */
    @RetainMethodSignature
    override fun getConsentStatus() = ConsentHolder.instance.consent.getConsent()

    private companion object {
        const val CONSENT_NAME = "HYPRNativeConsentController"
    }
}
