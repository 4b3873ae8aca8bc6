/*
 * Holds the device, app and user details; only adId and userAgent may be null.
 */
package com.solrivia.credentials

data class MediationSdkConfig(
    val platform: String,
    val plugin: String,
    val version: String,
    val bundle: String,
    val adId: String? = null,
    val userAgent: String? = null,
    val userId: String
)
