package util;

import java.util.AbstractMap;
import java.util.Map;

/** Pair builders. */
public final class Tuples {
    private Tuples() {}

    /** The pair (key, value). */
    public static <K, V> Map.Entry<K, V> to(K key, V value) {
        return new AbstractMap.SimpleImmutableEntry<>(key, value);
    }
}
