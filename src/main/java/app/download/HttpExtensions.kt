package app.download

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.n_2
import okio.u_2

internal fun String.toHttpUrl(): HttpUrl = HttpUrl.k.d(this)

internal fun String.toHttpUrlOrNull(): HttpUrl? = HttpUrl.k.f(this)

internal fun String.toMediaType(): MediaType = MediaType.e.a(this)

internal fun String.toRequestBody(type: MediaType?): RequestBody = RequestBody.Companion.b(this, type)

/**
 * GzipRequestBody writes through this buffered wrapper and must close it.
 */
internal fun n_2.bufferSink(): BufferedSink = u_2.c(this)
