/*
 * Package-internal wrappers over OkHttp and Okio extension functions, imported under alias names
 * so these same-named functions can forward to them.
 */
package app.download

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl as parseHttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull as parseHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType as parseMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody as stringRequestBody
import okio.BufferedSink
import okio.Sink
import okio.buffer

/**
 * Throws IllegalArgumentException for a malformed URL, where toHttpUrlOrNull returns null instead.
 */
internal fun String.toHttpUrl(): HttpUrl = parseHttpUrl()

internal fun String.toHttpUrlOrNull(): HttpUrl? = parseHttpUrlOrNull()

internal fun String.toMediaType(): MediaType = parseMediaType()

internal fun String.toRequestBody(type: MediaType?): RequestBody = stringRequestBody(type)

internal fun Sink.bufferSink(): BufferedSink = buffer()
