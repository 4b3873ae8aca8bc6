/*
 * Content provider whose only job is running SDK application initialization when the platform
 * creates it, with every data operation inert. Android creates registered providers at process
 * start, before Application.onCreate, so initialization runs without the host app calling
 * anything.
 */
package com.opera.ads.internal;

import ads.config.SdkInitializer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class OperaAdsInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // getContext can be null before the provider is attached, and initialization is then
        // skipped rather than failing.
        Context context = getContext();
        if (context != null)
            SdkInitializer.INSTANCE.initApplication(context);
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) {
        // query returns null and the write methods report zero rows, so the provider exposes no
        // data.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
