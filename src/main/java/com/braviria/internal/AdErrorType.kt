package com.braviria.internal

/**
 * Loss reason of a bid; [code] replaces [LOSS_REASON] in the loss URLs.
 */
enum class AdErrorType(val code: Int) {
    CACHE_ERROR(1),
    SKIP_SHOWING(2),
}
