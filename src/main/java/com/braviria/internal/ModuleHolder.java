/*
 * Builds one static Koin module from ServiceModule's single instance at class load.
 */
package com.braviria.internal;

import definitions.KoinModule;
import dsl.ModuleDsl;

public abstract class ModuleHolder {
    public static final KoinModule module = ModuleDsl.module(false, ServiceModule.instance, 1, null);
}
