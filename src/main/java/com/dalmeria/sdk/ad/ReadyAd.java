/*
 * Joins AdHost and Ad into one type; declares no members.
 */
package com.dalmeria.sdk.ad;

import com.dalmeria.sdk.Ad;

public interface ReadyAd extends AdHost, Ad {
}
