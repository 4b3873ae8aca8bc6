/*
 * Declares only getters, so an implementation must supply every value as it is asked. The values
 * are strings, flags and numbers, and only three may be null: the GAID, the persistent ID and a
 * single user extra.
 */
package com.draratix.android.sdk.analytics

/** The request parameters that the core reads through HYPRRequestParamListener. */
interface RequestParamListener {
    fun getAdIdOptedOut(): Boolean
    fun getAndroidId(): String
    fun getBundleID(): String
    fun getBundleVersion(): String
    fun getCarriers(): String
    fun getClearTextPermitted(): Boolean
    fun getConnectionType(): String
    fun getDeviceHeight(): Int
    fun getDeviceWidth(): Int
    fun getGAID(): String?
    fun getIsAgeRestrictedUser(): Boolean
    fun getIsLowPowerEnabled(): Boolean
    fun getMaxFrameSize(): String
    fun getMediationParams(): String
    fun getMraidSupportsString(): String
    fun getPermissions(): String
    fun getPersistentID(): String?
    fun getPxRatio(): Float
    fun getScreenSize(): String
    fun getTargetSDKVersion(): Float
    fun getUnityParams(): String
    /**
     * This is the only member that takes an argument, and its result may be null, unlike the
     * String of getUserExtras.
     */
    fun getUserExtra(key: String): String?
    fun isTestModeEnabled(): Boolean
    fun getUserExtras(): String
    fun getUserPermissions(): String
}
