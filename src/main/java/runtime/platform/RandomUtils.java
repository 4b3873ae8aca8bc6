/*
 * A static facade that delegates random bytes and byte-to-string conversion to ByteUtils, and
 * SHA-256 hashing and ID generation to HashUtils.
 */
package runtime.platform;

import java.security.NoSuchAlgorithmException;

public abstract class RandomUtils {
    public static final byte[] randomBytes (int count) {
        return ByteUtils.randomBytes(count);
    }
    /**
     * NoSuchAlgorithmException from HashUtils passes straight through to the caller.
     */
    public static final byte[] sha256 (byte[] buffer) throws NoSuchAlgorithmException {
        return HashUtils.sha256(buffer);
    }
    public static final String bytesToString (byte[] buffer) {
        return ByteUtils.bytesToString(buffer);
    }
    public static final String generateId() {
        return HashUtils.generateId();
    }
}
