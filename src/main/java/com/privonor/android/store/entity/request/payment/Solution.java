package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;

/** A special pay station solution for the order. */
public abstract class Solution {
    private Solution() {
    }

    /** The pay station opened from a buy button. */
    public static final class BuyButton extends Solution {
        @NonNull
        public static final BuyButton INSTANCE = new BuyButton();

        private BuyButton() {
        }

        @NonNull
        @Override
        public String toString() {
            return "buy_button";
        }
    }
}
