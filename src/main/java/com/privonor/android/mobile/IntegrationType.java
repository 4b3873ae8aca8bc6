package com.privonor.android.mobile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that names an integration type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface IntegrationType {
}
