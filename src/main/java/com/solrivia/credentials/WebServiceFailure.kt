/*
 * Failed branch of WebServiceResult, carrying the WebServiceError that describes the failure.
 */
package com.solrivia.credentials

data class WebServiceFailure<ResponseType>(val error: WebServiceError) : WebServiceResult<ResponseType>()
