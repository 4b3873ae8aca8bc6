/*
 * Supplies Collections.emptyList() as a raw List on every get call, so callers share one immutable
 * empty list.
 */
package com.privonor.android.mobile;

import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public final class EmptyListSupplier implements Supplier<List> {

    public EmptyListSupplier() {}

    @Override
    @SuppressWarnings("unchecked")
    public final List get() {
        return Collections.emptyList();
    }
}
