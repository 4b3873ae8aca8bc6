package util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map builders. */
public final class Maps {
    private Maps() {}

    /** A map of the given pairs, in their order; a later pair replaces an earlier one of the same key. */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> mapOf(Map.Entry<K, V>[] entries) {
        Map<K, V> map = new LinkedHashMap<>();
        for (Map.Entry<K, V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
