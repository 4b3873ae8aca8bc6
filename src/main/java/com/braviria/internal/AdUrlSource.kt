package com.braviria.internal

/** Where a message goes: the SDK's API (host, prefix and path) or a full custom URL. */
enum class AdUrlSource { BRAVIRIA, CUSTOM_URL }
