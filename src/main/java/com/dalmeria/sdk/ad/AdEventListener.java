/*
 * Callback that receives either an event notice or a failure carrying AdErrorInfo.
 */
package com.dalmeria.sdk.ad;

public interface AdEventListener {

    void onEvent();

    void onFailure(com.dalmeria.sdk.ad2.AdErrorInfo errorInfo);
}
