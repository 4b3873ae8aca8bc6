package com.braviria.internal

/** The HTTP method of a queued message. */
enum class RequestMethod { GET, POST }
