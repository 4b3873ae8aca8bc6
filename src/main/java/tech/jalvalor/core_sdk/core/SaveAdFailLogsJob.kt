package tech.jalvalor.core_sdk.core

import kotlinx.serialization.builtins.ListSerializer
import org.json.JSONArray
import tech.jalvalor.core_sdk.network.ApiClient

internal object SaveAdFailLogsJob {
    suspend fun run() {
        try {
            // Snapshot of the pending logs; the copy is what gets serialized and sent.
            val logs = ErrorLogger.pendingLogs.toList()

            val headers = mapOf(
                "Content-Type" to "application/json",
                "Accept" to "application/json",
                "Connection" to "close",
                "requestId" to "sdk_request"
            )

            val jsonString = AdConfigStore.json.encodeToString(
                ListSerializer(ErrorLogEntry.serializer()), logs
            )
            val response = ApiClient.request(
                fullUrl = "https://api.adsdk.example/logger/v1/saveAdFailLog",
                method = "POST",
                headers = headers,
                body = JSONArray(jsonString)
            )
            // The sent logs are removed only when the server returns data, so a failed send keeps them for
            // the next run. Every error is swallowed.
            if (response.data != null)
                logs.forEach { ErrorLogger.pendingLogs.remove(it) }
        } catch (_: Throwable) {
        }
    }
}
