/*
 * Provides a per-install id of 64 lowercase hex characters, cached in an in-memory holder and kept
 * in default shared preferences. The holder is consulted first. Otherwise the stored value is
 * used, or a new id is generated when it is missing or malformed, and a generated id is written
 * back only when setUserIdOnce returns true. getUserId saves asynchronously on the calling thread,
 * while persistUserId does the same work on the IO dispatcher with a synchronous commit.
 */
package ads.util

import kotlinx.coroutines.Dispatchers
import android.content.Context
import android.os.SystemClock
import androidx.core.content.edit
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import java.util.Locale
import java.util.UUID

/**
 * User ID is 32 bytes derived from a random UUID, hex-encoded to 64 lowercase chars
 */
private val userIdStore = UserIdHolder()

internal fun isValidUserId(userId: String): Boolean {
    return isHex64(userId)
}

internal fun generateUserId(): String {
    // The first 16 bytes are the raw UUID bits. The last 16 mix the CRC32 of the bits' decimal
    // text with the inverted bits and the wall and boot clocks.
    val buffer = ByteBuffer.wrap(ByteArray(32))

    val uuid = UUID.randomUUID()
    val mostSigBits = uuid.mostSignificantBits
    val leastSigBits = uuid.leastSignificantBits

    buffer.putLong(mostSigBits)
    buffer.putLong(leastSigBits)

    val bitsHash = "$mostSigBits$leastSigBits".crc32()
    // hash in the high word and its low 32 bits in the low word
    val strToHash = (bitsHash shl Int.SIZE_BITS) or bitsHash.toUInt().toLong()

    buffer.putLong(strToHash xor mostSigBits.inv() xor System.currentTimeMillis())
    buffer.putLong(strToHash xor leastSigBits.inv() xor SystemClock.elapsedRealtimeNanos())

    // Each byte becomes two hex digits, so 0x0a gives "0a", and 32 bytes give exactly 64
    // characters. padEnd and take hold the length at 64 either way.
    val res = buffer.array().asUByteArray()
        .joinToString(separator = "") { it.toString(16).padStart(2, '0') }
        .padEnd(64, '0')
        .take(64)
        .lowercase(Locale.US)

    // Throws IllegalStateException if the result is not 64 hex characters.
    check(isHex64(res))

    return res
}

internal fun getUserId(context: Context): String {
    userIdStore.getUserId()?.let {
        return it
    }

    readStoredUserId(context).let { (userId, generated) ->
        // set to prefs only if set to static in the same thread
        if (userIdStore.setUserIdOnce(userId) && generated) {
            val prefs = context.defaultPrefs
            prefs.edit(commit = false) {
                putString(PREF_KEY_USER_ID, userId)
            }
        }
    }

    return userIdStore.getUserId()!!
}

internal suspend fun persistUserId(context: Context) {
    userIdStore.getUserId()

    val appContext = context.applicationContext

    withContext(Dispatchers.IO) {
        val (userId, generated) = resolveUserId(appContext)
        // set to prefs only if set to static in the same thread
        if (userIdStore.setUserIdOnce(userId) && generated) {
            val prefs = appContext.defaultPrefs
            prefs.edit(commit = true) {
                putString(PREF_KEY_USER_ID, userId)
            }
        }
    }
}

private fun resolveUserId(context: Context): Pair<String, Boolean> {
    return readStoredUserId(context = context)
}

private fun isHex64(userId: String): Boolean {
    return userId.length == 64 && userId.all {
        it in '0'..'9' || it in 'a'..'f'
    }
}

private fun readStoredUserId(context: Context): Pair<String, Boolean> {
    val prefs = context.defaultPrefs

    // A stored value that fails the format check is discarded and replaced by a generated one
    // flagged for saving.
    return prefs.getString(PREF_KEY_USER_ID, null)?.takeIf {
        isHex64(it)
    }?.let {
        it to false
    } ?: (generateUserId() to true)
}

private const val PREF_KEY_USER_ID = "opera.ads.sdk.user_id"
