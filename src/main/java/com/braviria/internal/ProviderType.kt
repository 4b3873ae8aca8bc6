package com.braviria.internal

/**
 * The identifier sources that ProviderRegistry holds, one MessageSource each.
 */
internal enum class ProviderType { GAID, OAID, AFID, ASID, ODID, MRGS_DEVICE_ID }
