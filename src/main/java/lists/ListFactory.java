package lists;

import java.util.Collections;
import java.util.List;

/** List builders. */
public final class ListFactory {
    private ListFactory() {}

    /** A fixed list of the one element. */
    public static <T> List<T> of(T element) {
        return Collections.singletonList(element);
    }
}
