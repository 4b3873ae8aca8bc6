/*
 * Connects an AppLovin MAX host app to the Braviria mediation adapter through one shared object
 * that builds the adapter on first access, initializes it once, forwards privacy settings and
 * relays MAX revenue events. The adapter calls back through its impression-listening activator,
 * which subscribes this object to the communicator's revenue topic. Matching messages then reach
 * onMessageReceived and go to trackRevenue. The communicator is set only in initialize, so an
 * activation that comes before that does nothing.
 */
package com.elneren.adapters.custom.braviria

import android.content.Context
import com.applovin.communicator.AppLovinCommunicator
import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.braviria.internal.AptMessageException
import com.braviria.internal.mediation.MediationAdapter
import java.util.concurrent.atomic.AtomicBoolean

object BraviriaCenter : AppLovinCommunicatorSubscriber {

    private val mediationAdapter: MediationAdapter

    private var communicator: AppLovinCommunicator? = null
    /**
     * Ensures the subscription to revenue events is made at most once, even if the activator fires
     * repeatedly or from several threads.
     */
    private val isImpressionListeningActive = AtomicBoolean(false)

    val sdkVersion: String


    private fun onActivateImpressionListening() {
        communicator?.let { communicator ->
            if (isImpressionListeningActive.compareAndSet(false, true)) {
                communicator.subscribe(this, "max_revenue_events")
            }
        }
    }

    /**
     * Identifier under which this subscriber is known to the AppLovin communicator.
     */
    override fun getCommunicatorId(): String = "braviria"

    /**
     * Runs on first access to the object, so the adapter exists and its activator is registered
     * before initialize can run.
     */
    init {
        mediationAdapter = MediationAdapter.newAdapter()
        mediationAdapter.setImpressionListeningActivator {
            onActivateImpressionListening()
        }
        sdkVersion = mediationAdapter.version
    }

    @Throws(AptMessageException::class)
    fun initialize(context: Context, appKey: String) {
        // The fast path returns without locking. The check inside the lock stops two threads that
        // both passed this check from initializing twice. Both checks rely on the adapter's own
        // isInitialized flag.
        if (isInitialized) return
        synchronized(this) {
            if (!isInitialized) {
                // The communicator is stored before the adapter initializes, so an activation
                // triggered during adapter initialization can already subscribe.
                communicator = AppLovinCommunicator.getInstance(context)
                mediationAdapter.initialize(context, appKey)
            }
        }
    }

    val isInitialized: Boolean
        get() = mediationAdapter.isInitialized

    fun log(tag: String, message: String, error: Throwable? = null) {
        // Tag and message are joined with one space. For example, "Ads" and "loaded" become "Ads
        // loaded".
        mediationAdapter.log("$tag $message", error)
    }

    override fun onMessageReceived(message: AppLovinCommunicatorMessage?) {
        // Messages that are null, or that arrive before the adapter is initialized, are dropped
        // without tracking.
        if (mediationAdapter.isInitialized && message != null) {
            when (message.topic) {
                "max_revenue_events" -> {
                    // Messages without data are skipped. Absent string fields become empty
                    // strings, and the revenue value is sent both as the amount and as revenueSum.
                    message.messageData?.let {
                        mediationAdapter.trackRevenue(
                            "applovin_view",
                            it.getDouble("revenue"),
                            mapOf(
                                "currency" to "USD",
                                "mediationNetwork" to "applovin",
                                "id" to it.getString("id", ""),
                                "idCreative" to it.getLong("creative_id"),
                                "idMaxAdUnit" to it.getString("max_ad_unit_id", ""),
                                "thirdPartyPlacement" to it.getString("third_party_ad_placement_id", ""),
                                "networkName" to it.getString("network_name", ""),
                                "networkPlacement" to it.getString("network_placement", ""),
                                "adFormat" to it.getString("ad_format", ""),
                                "revenueSum" to it.getDouble("revenue"),
                                "revenueEvent" to it.getString("revenue_event", ""),
                                "revenuePrecision" to it.getString("precision", ""),
                                "revenueCountryCode" to it.getString("country_code", ""),
                                "customSdkNetworkName" to it.getString("custom_sdk_network_name", ""),
                                "videoView" to it.getString("video_view", ""),
                                "userSegment" to it.getString("user_segment", "")
                            )
                        )
                    }
                }
            }
        }
    }

    fun updateUserPrivacySettings(parameters: MaxAdapterInitializationParameters?) {
        // Each setting is forwarded only when present, so values the host never set leave the
        // adapter's state unchanged.
        parameters?.let { params ->
            params.hasUserConsent()?.let { consent ->
                mediationAdapter.setConsent(consent)
            }
            params.consentString?.let { consent ->
                mediationAdapter.setConsentString(consent)
            }
            params.isDoNotSell?.let { doNotSell ->
                mediationAdapter.setDoNotSell(doNotSell)
            }
            // Any failure while reading or applying the age restriction flag is ignored
            kotlin.runCatching {
                params.isAgeRestrictedUser?.let { ageRestricted ->
                    mediationAdapter.setAgeRestrictedUser(ageRestricted)
                }
            }
        }
    }

}
