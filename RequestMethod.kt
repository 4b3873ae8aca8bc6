package com.braviria.internal

/** The HTTP method of a queued message. */
internal enum class RequestMethod { GET, POST }
