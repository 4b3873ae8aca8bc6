/*
 * Contract of four void methods, one of them taking a name. Callers of b must catch or rethrow
 * both checked java.security exceptions.
 */
package com.opera.ads.k;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public interface a_2 {
    void a();
    void a(String name);
    void b() throws InvalidKeyException, NoSuchAlgorithmException;
    void c();
}
