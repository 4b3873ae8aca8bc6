package util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** List builders. */
public final class Lists {
    private Lists() {}

    /** An unmodifiable list of the given elements, in their order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromArray(Object[] elements) {
        return (List<T>) Collections.unmodifiableList(Arrays.asList(elements));
    }
}
