/*
 * Empty marker interface that declares no methods, so implementing it adds only a type.
 */
package com.opera.ads.k;

public interface i_2 {
}
