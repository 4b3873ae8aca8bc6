/*
 * Gives ads.network.NetworkController the short name used by PresenterModule and k_2.
 */
package com.draratix.android.sdk.network

typealias l_2 = ads.network.NetworkController
