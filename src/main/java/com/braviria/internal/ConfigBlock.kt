package com.braviria.internal

/**
 * Adds what every API message carries to its builder: the app key, the collected [baseParams],
 * the user's ids and profile when known, and the MRGS device id. A POST carries them in its body,
 * any other method in its query.
 */
internal class ConfigBlock(
    private val collector: ParamsCollector,
    private val baseParams: Map<String, Any?>,
    private val deviceId: AdvertisingIdInfo?,
) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        val target = if (request.method == RequestMethod.POST) request.postParams else request.getParams
        target["appKey"] = collector.appKey
        target.putAll(baseParams)
        val user = collector.userInfo
        user.resolveUserId()?.let { target["userId"] = it }
        user.resolveMyGamesId()?.let { target["userMyGamesId"] = it }
        user.userEmail?.let { target["userEmail"] = it }
        user.userGender?.let { target["userGender"] = it.toString() }
        if (user.userAge > 0) target["userAge"] = user.userAge
        deviceId?.let {
            target["deviceMrgsId"] = it.id
            target["appLatStatusMrgs"] = it.limitAdTracking
        }
    }
}
