package com.privonor.android.mobile;

/**
 * An authentication configuration of an integration.
 */
public interface IAuthentication {
}
