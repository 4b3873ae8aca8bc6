/*
 * Wraps a Ktor HttpResponse and reads its status once, at construction.
 */
package com.braviria.internal

import org.json.JSONObject
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

internal class ServerResponseWrapper(val originalResponse: HttpResponse) {
  val status: HttpStatusCode = originalResponse.status

  /**
   * Reads the body as text; JSONObject throws JSONException unless that text is a JSON object.
   */
  suspend fun parseJson(): JSONObject {
    return JSONObject(originalResponse.bodyAsText())
  }

  override fun toString(): String {
    return "ServerResponse(originalResponse=$originalResponse)"
  }
}
