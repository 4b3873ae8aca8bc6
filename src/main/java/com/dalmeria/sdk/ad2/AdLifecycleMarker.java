/*
 * Empty marker interface; implementing it adds no methods or state.
 */
package com.dalmeria.sdk.ad2;

public interface AdLifecycleMarker {

}
