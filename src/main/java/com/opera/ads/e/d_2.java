/*
 * File-access contract that returns a File for a filename, plus argument-free methods returning a
 * File and a CachedFile.
 */
package com.opera.ads.e;

import ads.cache.CachedFile;

import java.io.File;

public interface d_2 {
    File b();
    File a(String filename);
    CachedFile a();
}
