/*
 * Downloads a URL into a cache file: it logs the start, makes sure the target exists and is a
 * regular file, then runs a prepared GET whose response FileDownloader handles.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import java.io.File
import java.net.URL
import kotlin.jvm.internal.Ref
import io.ktor.client.request.prepareGet

/**
 * Downloads [url] into [cacheFile], creating the file first if it does not exist yet.
 */
@Suppress("LongParameterList")
internal suspend fun download(
  cacheFile: File,
  createdFlag: Ref.BooleanRef,
  client: Client,
  url: URL,
  maxAttempts: Int,
  timeoutMillis: Long
) {
  Logger.Tag.NETWORK.log(FileLoadStartedLog(url, cacheFile))
  if (!cacheFile.exists()) {
    // The flag is set before creation is tried, so it stays true even when createNewFile fails and
    // the exception below is thrown.
    createdFlag.element = true
    if (!cacheFile.createNewFile()) {
      throw IllegalStateException("Could not create file: $cacheFile")
    }
  }
  // This catches an existing directory at this path, which exists() alone would accept.
  if (!cacheFile.isFile) {
    throw IllegalStateException("Cache is not a file: $cacheFile")
  }
  val statement = client.httpClient.prepareGet(url, HttpGetConfigurator(timeoutMillis, maxAttempts))
  statement.execute(FileDownloader(createdFlag, cacheFile, url))
}
