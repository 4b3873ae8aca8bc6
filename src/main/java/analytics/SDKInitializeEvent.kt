/*
 * Builds a serializable SDK_INITIALIZE tracking event with status, duration and reason, filling
 * mediation details from JsonConfig.mediationInfo() at construction under short serial names such
 * as medId.
 */
package analytics

import ads.MediationInfo2
import ads.config.JsonConfig
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JvmOverloads lets Java callers pass only status, duration and reason; each mediation default
 * calls mediationInfo() again and stays null when it or its nested value is null.
 */
@Serializable
@SerialName("com.opera.ads.internal.analytics.SDKInitializeEvent")
class SDKInitializeEvent @JvmOverloads constructor(
    val status: Int,
    val duration: Int,
    val reason: Int,
    /** id of used [MediationInfo2.mediation] */
    @SerialName("medId")
    val mediationId: String? = JsonConfig.mediationInfo()?.mediation?.mediationId,
    @SerialName("medSdkVer")
    val mediationSdkVersion: String? = JsonConfig.mediationInfo()?.mediationSdkVersion,
    /** full class name of mediation adapter [MediationInfo2.mediationAdapterClass] */
    @SerialName("medACN")
    val mediationAdapterClassName: String? = JsonConfig.mediationInfo()?.mediationAdapterClass?.name,
    @SerialName("medAVer")
    val mediationAdapterVersion: String? = JsonConfig.mediationInfo()?.mediationAdapterVersion
) : TrackEventImpl(EventType.SDK_INITIALIZE)
