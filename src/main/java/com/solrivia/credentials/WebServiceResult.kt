/*
 * Sealed result of a web call, subclassed by WebServiceSuccess and WebServiceFailure.
 */
package com.solrivia.credentials

sealed class WebServiceResult<ResponseType>
