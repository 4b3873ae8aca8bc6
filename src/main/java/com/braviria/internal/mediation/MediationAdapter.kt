/*
 * Defines the contract between the SDK and a mediation adapter. The adapter is initialized with an
 * app key, which may throw AptMessageException. It then receives privacy, consent, debug, logging
 * and revenue calls, and reports its version and initialization status. newAdapter, exposed as a
 * static method for Java callers, returns a BraviriaMediationAdapter.
 */
package com.braviria.internal.mediation

import android.content.Context
import com.braviria.InternalAPI
import com.braviria.internal.AptMessageException
import com.braviria.internal.BraviriaMediationAdapter
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

@InternalAPI
public interface MediationAdapter {

    @Throws(AptMessageException::class)
    public fun initialize(context: Context, appKey: String)

    public val version: String

    public val isInitialized: Boolean

    public fun setImpressionListeningActivator(onActivate: () -> Unit)

    public fun trackRevenue(eventName: String, revenue: Double, params: Map<String, Any?>)

    public fun enableDebug(isDebuggable: Boolean)

    public fun setDoNotSell(value: Boolean)

    public fun setAgeRestrictedUser(value: Boolean)

    public fun setConsent(value: Boolean)

    public fun setConsentString(value: String)

    public fun log(message: String, error: Throwable?)

    public companion object {
        @JvmStatic
        public fun newAdapter(): MediationAdapter = BraviriaMediationAdapter()
    }
}
