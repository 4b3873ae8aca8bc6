package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Downloads [url] into [cacheFile], creating the file first if it does not exist yet.
 */
@Suppress("LongParameterList")
internal suspend fun download(
  cacheFile: File,
  createdFlag: Ref.BooleanRef,
  client: FileDownloader2,
  url: URL,
  maxAttempts: Int,
  timeoutMillis: Long
) {
  // The flag is set before createNewFile, so it stays true even when creation fails and the
  // exception below is thrown.
  Logger.Tag.NETWORK.log(FileLoadStartedLog(url, cacheFile))
  if (!cacheFile.exists()) {
    createdFlag.element = true
    if (!cacheFile.createNewFile()) {
      throw IllegalStateException("Could not create file: $cacheFile")
    }
  }
  // An existing directory passes the exists check, so it is rejected here before any request
  // starts.
  if (!cacheFile.isFile) {
    throw IllegalStateException("Cache is not a file: $cacheFile")
  }
  val statement = t3.a_2.a(client.httpClient, url, HttpGetConfigurator(timeoutMillis, maxAttempts))
  statement.d(FileDownloader(createdFlag, cacheFile, url))
}
