package util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** List builders. */
public final class Lists {
    private Lists() {}

    /** A fixed list of the array's elements, in their order. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> fromArray(Object[] elements) {
        return Collections.unmodifiableList((List<T>) Arrays.asList(elements));
    }
}
