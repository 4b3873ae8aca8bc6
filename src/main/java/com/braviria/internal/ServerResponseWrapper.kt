package com.braviria.internal

import org.json.JSONObject
import v3.HttpResponseData
import v3.readBodyText
import y3.HttpStatusCode

internal class ServerResponseWrapper(val originalResponse: HttpResponseData) {
  val status: HttpStatusCode = originalResponse.status

  /**
   * Reads the response body, and throws if it is not a JSON object.
   */
  suspend fun parseJson(): JSONObject {
    return JSONObject(originalResponse.readBodyText())
  }

  /**
   * Shows only the wrapped response, not the parsed body.
   */
  override fun toString(): String {
    return "ServerResponse(originalResponse=$originalResponse)"
  }
}
