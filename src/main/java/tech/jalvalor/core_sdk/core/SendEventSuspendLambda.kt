/*
 * Encodes the AdConfig as JSON and stores it under adUnitsKey.
 */
package tech.jalvalor.core_sdk.core

internal fun AdConfigStore.sendEvent(session: ActionHost, sender: AdConfig) {
    session.set(adUnitsKey, json.encodeToString(AdConfig.serializer(), sender))
}
