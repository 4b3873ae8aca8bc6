package com.dalmeria.sdk.ad2;

/**
 * Wraps an AdLoader2 for the database open request made while the loader is built.
 */
public final class LoaderRefHolder {

    public final AdLoader2 loader;

    public LoaderRefHolder(AdLoader2 loader) {
        this.loader = loader;
    }

}
