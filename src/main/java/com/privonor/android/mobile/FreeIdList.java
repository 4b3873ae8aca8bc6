/*
 * Hands out integer IDs from 1 to maxCount from a stack built on the first alloc, and takes freed
 * IDs back so the most recently freed is reused first.
 */
package com.privonor.android.mobile;

import androidx.annotation.Nullable;

import java.util.ArrayList;

final class FreeIdList {
    private final int maxCount;

    @Nullable
    private ArrayList<Integer> freeList = null;

    public FreeIdList(int maxCount) throws IllegalArgumentException {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Maximum ID count must be greater than 0");
        }

        this.maxCount = maxCount;
    }

    private void ensureList() {
        if (freeList == null) {
            freeList = new ArrayList<>(maxCount);

            // Pushing maxCount down to 1 leaves 1 on top: maxCount 3 gives [3, 2, 1], so allocs
            // return 1, 2, 3.
            for (int i = maxCount; i > 0; --i) {
                freeList.add(i);
            }
        }
    }

    public int alloc() {
        ensureList();

        if (freeList.isEmpty()) {
            // 0 marks exhaustion, since valid IDs start at 1.
            return 0;
        } else {
            final int index = freeList.size() - 1;
            final int id = freeList.get(index);
            freeList.remove(index);
            return id;
        }
    }

    public void free(int id) {
        freeList.add(id);
    }
}
