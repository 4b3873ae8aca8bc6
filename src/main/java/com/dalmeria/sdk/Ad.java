/*
 * Contract for a loaded ad: listener attachment, creative id and price, auction win and loss
 * reporting, expiry check and teardown.
 */
package com.dalmeria.sdk;

import androidx.annotation.Nullable;

public interface Ad {

    void setAdListener(AdListener listener);

    @Nullable
    String getCreativeId();

    double getPrice();

    void notifyAdLoss(@Nullable String auctionId, double price, int reason);

    void notifyAdWin(@Nullable String auctionId, double price);

    boolean isExpired();

    void destroy();

}
