/*
 * Parses the server response as JSON and wraps it in a JsonModel.
 */
package com.braviria.internal

internal suspend fun fetchJsonResponse(loader: ServerResponseWrapper): JsonModel = JsonModel(loader.parseJson())
