package lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Lists over arrays. */
public final class ArrayItemList {
    private ArrayItemList() {}

    /** A fixed list of the array's elements, in their order. */
    public static <T> List<T> of(T[] elements) {
        return Collections.unmodifiableList(Arrays.asList(elements));
    }
}
