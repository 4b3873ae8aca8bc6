package com.dalmeria.sdk.ad2;

/**
 * Wraps an AdLoader for the database open request made while the loader is built.
 */
public final class LoaderRefHolder {

    public final AdLoader loader;

    public LoaderRefHolder(AdLoader loader) {
        this.loader = loader;
    }

}
