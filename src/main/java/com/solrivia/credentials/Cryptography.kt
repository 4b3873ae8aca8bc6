package com.solrivia.credentials

import java.nio.charset.Charset
import java.security.MessageDigest

internal object Cryptography {

    //region SHA1 signature

    /**
     * Returns SHA1 signature for given [value] as a hex string.
     */
    private fun signSha1(value: String) =
        try {
            // Any failure yields "" instead of throwing.
            val digester = MessageDigest.getInstance("SHA-1")
            val inputBuffer = value.toByteArray(charset = Charset.forName("UTF-8"))
            toHexString(digester.digest(inputBuffer))
        } catch (_: Throwable) {
            ""
        }

    /**
     * Converts a array of bytes to valid hex string.
     */
    private fun toHexString(bytes: ByteArray): String {
        // Maps 0..9 to '0'..'9' (48 is '0') and 10..15 to 'a'..'f' (10 + 87 = 97, 'a').
        fun Int.toHex(): Char = when (toInt()) {
            in 0..9 -> this + 48    // digit
            else -> this + 87    // char
        }.toChar()

        val builder = StringBuilder()
        bytes.forEach { byte ->
            builder.append((byte.toInt() shr 4 and 0x0f).toHex())
            builder.append((byte.toInt() and 0x0f).toHex())
        }

        return builder.toString()
    }

    /**
     * Returns SHA1 signature for given [Long] [value] as a hex string.
     */
    fun signSha1(value: Long) = signSha1(value.toString())

    //endregion

}
