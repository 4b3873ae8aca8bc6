package com.braviria.internal

import io.ktor.client.HttpClient
import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Downloads the ads' files with the SDK's HTTP client (KoinModuleInit makes one per lookup).
 */
internal class Client(val httpClient: HttpClient) {

    /** Writes [url]'s body into [file], trying up to [retryCount] times with [timeout] ms each. */
    suspend fun download(url: URL, file: File, retryCount: Int, timeout: Long) =
        com.braviria.internal.download(file, Ref.BooleanRef(), this, url, retryCount, timeout)
}
