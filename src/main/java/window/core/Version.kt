/*
 * Parses major.minor.patch version strings with an optional pre-release suffix and orders them
 * numerically. Comparison, equality and hashing use only the three numbers, so 1.0.0-beta equals
 * 1.0.0.
 */
package window.core

import java.math.BigInteger
import java.util.regex.Pattern

class Version private constructor(val major: Int, val minor: Int, val patch: Int, private val preRelease: String) : Comparable<Version> {

    override operator fun compareTo(other: Version): Int {
        return compareVersion(other)
    }

    /**
     * Packs the fields into 32-bit slots, e.g. 1.2.3 becomes 1 shifted left 64, plus 2 shifted
     * left 32, plus 3; since parsed fields are non-negative ints, ordering is by major, then
     * minor, then patch.
     */
    private val bigInteger: BigInteger by lazy {
        BigInteger.valueOf(major.toLong())
            .shiftLeft(Int.SIZE_BITS)
            .or(BigInteger.valueOf(minor.toLong()))
            .shiftLeft(Int.SIZE_BITS)
            .or(BigInteger.valueOf(patch.toLong()))
    }

    fun compareVersion(other: Version): Int {
        return this.bigInteger.compareTo(other.bigInteger)
    }

    companion object {
        private val ZERO = Version(0, 0, 0, "")

        private val MIN_SUPPORTED = Version(0, 1, 0, "")

        val minSupported: Version
            get() = MIN_SUPPORTED

        private val V1 = Version(1, 0, 0, "")

        private val CURRENT = V1

        /**
         * Returns a version parsed from [versionString], or null if the
         * [versionString] is malformed or blank. See [Version.toString] for the expected format.
         */
        fun parse(versionString: String?): Version? {
            if (versionString.isNullOrBlank()) return null
            // Minor and patch groups are required, so 1.2 returns null, while 1.2.3-rc.1 parses
            // with suffix rc.1.
            val matcher = Pattern.compile("(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:-(.+))?").matcher(versionString)
            if (!matcher.matches()) return null
            val major = matcher.group(1)?.toInt() ?: return null
            val minor = matcher.group(2)?.toInt() ?: return null
            val patch = matcher.group(3)?.toInt() ?: return null
            val description = matcher.group(4) ?: ""
            return Version(major, minor, patch, description)
        }
    }

    /**
     * Skips preRelease, matching compareTo, which returns 0 for such pairs.
     */
    override fun equals(other: Any?) = other is Version && major == other.major && minor == other.minor && patch == other.patch

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String {
        // A blank suffix is dropped, so toString of a parsed 1.2.3 round-trips.
        val suffix = if (preRelease.isNotBlank()) "-$preRelease" else ""
        return "$major.$minor.$patch$suffix"
    }
}
