package com.dalmeria.sdk.hash;

/**
 * The steps of a generated message's hashCode: each folds a value (the type's descriptor first,
 * then each field's) into the hash and then the next field's number, as
 * ((hash + value) * multiplier + fieldNumber) * fieldMultiplier. A value's hash is its hashCode,
 * which for long, boolean, float and double is the wire runtime's value hash.
 */
public final class FieldHash {

    private FieldHash() {}

    /** Folds an object (a descriptor, a string, a boxed value) into the hash. */
    public static int mix(Object value, int hash, int multiplier, int fieldNumber, int fieldMultiplier) {
        return ((hash + value.hashCode()) * multiplier + fieldNumber) * fieldMultiplier;
    }

    public static int mix(int hash, Object value, int multiplier, int fieldNumber, int fieldMultiplier) {
        return ((hash + value.hashCode()) * multiplier + fieldNumber) * fieldMultiplier;
    }

    public static int mix(int hash, int value, int multiplier, int fieldNumber, int fieldMultiplier) {
        return ((hash + value) * multiplier + fieldNumber) * fieldMultiplier;
    }

    /** Folds in only the next field's number (the field's value is added by the caller). */
    public static int mix(int hash, int multiplier, int fieldNumber, int fieldMultiplier) {
        return (hash * multiplier + fieldNumber) * fieldMultiplier;
    }

}
