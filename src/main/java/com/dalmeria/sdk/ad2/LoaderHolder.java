package com.dalmeria.sdk.ad2;

/**
 * Wraps an AdLoader2. Each new AdLoader2 stores one in GlobalCallbacks.loaderHolder.
 */
public final class LoaderHolder {

	public final AdLoader2 loader;

	public LoaderHolder(AdLoader2 loader) {
		this.loader = loader;
	}

}
