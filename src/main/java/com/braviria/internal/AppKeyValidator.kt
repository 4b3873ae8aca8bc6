package com.braviria.internal

import java.util.zip.CRC32

internal object AppKeyValidator {
    /**
     * Throws AptMessageException unless the key has at least 9 characters, starts with "v01" then
     * "p01", and ends in two digits equal to the CRC32 of the rest modulo 100.
     */
    fun validate(appKey: String) {
        if (appKey.isEmpty())
            throw AptMessageException("App key cannot be empty.", null)
        // Nine is the 3 version and 3 platform characters, 2 check digits and at least one more.
        if (appKey.length < MIN_APP_KEY_LENGTH)
            throw AptMessageException("App key has invalid length", null)

        val version = appKey.substring(VERSION_OFFSET, VERSION_OFFSET + VERSION_LENGTH)
        val platform = appKey.substring(PLATFORM_OFFSET, PLATFORM_OFFSET + PLATFORM_LENGTH)
        if (version != VERSION || platform != PLATFORM)
            throw AptMessageException("Invalid version or platform in AppKey: $appKey")

        try {
            // For "v01p01abc42", data is "v01p01abc" and check is 42.
            val data = appKey.substring(0, appKey.length - CHECK_LENGTH)
            // The trailing digits are parsed and compared with the computed checksum.
            val check = appKey.substring(appKey.length - CHECK_LENGTH, appKey.length).toInt()
            val crc = CRC32().apply {
                update(data.toByteArray())
            }
            val checksum = crc.value % 100
            if (checksum != check.toLong())
                throw AptMessageException("Invalid check digits in AppKey: $appKey")
        } catch (e: NumberFormatException) {
            throw AptMessageException("Couldn't check sum for app key: $appKey", e)
        }
    }

    private const val MIN_APP_KEY_LENGTH = 9
    private const val VERSION_OFFSET = 0
    private const val VERSION_LENGTH = 3
    private const val PLATFORM_OFFSET = 3
    private const val PLATFORM_LENGTH = 3
    private const val CHECK_LENGTH = 2
    private const val VERSION = "v01"
    private const val PLATFORM = "p01"
}
