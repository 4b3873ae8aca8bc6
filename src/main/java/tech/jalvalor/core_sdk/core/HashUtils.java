package tech.jalvalor.core_sdk.core;

public abstract class HashUtils {
    /**
     * Adds a seed to the hash of a double value and multiplies the sum.
     */
    public static int combineHash(double value, int seed, int multiplier) {
        // Double.hashCode folds the 64 raw bits into an int, so 0.0 and -0.0 hash differently (0
        // and Integer.MIN_VALUE). Example: value 0.0, seed 3, multiplier 31 gives (0 + 3) * 31 =
        // 93. Overflow wraps silently.
        return (Double.hashCode(value) + seed) * multiplier;
    }
}
