/*
 * Groups the success, measurement, logging, sharing and script-update callbacks; logVersion recurs
 * in success and in updates.
 */
package com.draratix.android.sdk.initialization

/** The initialization callbacks that the core calls through HYPRInitListener. */
interface InitializationListener {
    /**
     * The placements arrive as one JSON string for the receiver to parse.
     */
    fun initializationSuccessWithPlacements(placementsJsonString: String, logVersion: Int)
    fun initializeCYLALIX(cylaLixUrl: String, omPartnerName: String, omApiVersion: String)
    fun setEnableAllLogs(enabled: Boolean)
    fun setSharingEndpoint(sharingEndpoint: String)
    fun updateJavascript(url: String, logVersion: Int, serverVersion: Int)
}
