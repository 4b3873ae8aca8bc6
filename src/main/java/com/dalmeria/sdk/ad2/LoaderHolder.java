package com.dalmeria.sdk.ad2;

/**
 * Wraps an AdLoader. Each new AdLoader stores one in GlobalCallbacks.loaderHolder.
 */
public final class LoaderHolder {

	public final AdLoader loader;

	public LoaderHolder(AdLoader loader) {
		this.loader = loader;
	}

}
