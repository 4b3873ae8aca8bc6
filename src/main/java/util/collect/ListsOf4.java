/*
 * Builds a list of exactly four elements, in argument order, by passing a new array to
 * Lists.fromArray.
 */
package util.collect;

import java.util.List;

import util.Lists;

public abstract class ListsOf4 {
    public static List listOf(Object element1, Object element2, Object element3, Object element4) {
        return Lists.fromArray(new Object[]{element1, element2, element3, element4});
    }
}
