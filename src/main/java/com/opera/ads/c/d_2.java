/*
 * Contract that maps ad data plus its originating request info to a raw, untyped List.
 */
package com.opera.ads.c;

import ads.config.AdRequestInfo;
import ads.model.AdData;

import java.util.List;

public interface d_2 {
    List a(AdData adData, AdRequestInfo request);
}
