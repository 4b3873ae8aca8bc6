/*
 * Successful branch of WebServiceResult, wrapping the typed response value.
 */
package com.solrivia.credentials

data class WebServiceSuccess<ResponseType>(val response: ResponseType) : WebServiceResult<ResponseType>()
