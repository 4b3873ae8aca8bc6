/*
 * Immutable pair of quantity limits read from a JSON object; the constructor throws JSONException
 * when either the maximumQuantity or remainingQuantity key is missing or not convertible to an
 * int.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

final class LimitedQuantityInfo
{
    private final int maximumQuantity;
    private final int remainingQuantity;


    LimitedQuantityInfo(@NonNull JSONObject source)
            throws JSONException
    {
        maximumQuantity     = source.getInt("maximumQuantity");
        remainingQuantity   = source.getInt("remainingQuantity");
    }


    public int getMaximumQuantity() {
        return maximumQuantity;
    }

    public int getRemainingQuantity() {
        return remainingQuantity;
    }
}
