/*
 * Encodes the in-house API response as JSON and stores it under AdConfigStore.inHouseApiDataKey.
 */
package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.core.ActionHost

internal suspend fun saveConfigLambda(host: ActionHost, inHouseApiResponse: InHouseApiResponse) {
    host.set(AdConfigStore.inHouseApiDataKey, AdConfigStore.json.encodeToString(
        InHouseApiResponseSerializer, inHouseApiResponse))
}
