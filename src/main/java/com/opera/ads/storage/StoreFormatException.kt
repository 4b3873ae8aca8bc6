package com.opera.ads.storage

import java.io.IOException

/** A stored file whose version, mode, content or checksum is not what the store writes. */
class StoreFormatException : IOException {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
