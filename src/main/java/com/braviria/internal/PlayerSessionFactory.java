/*
 * Dagger factory that builds a new PlayerSession on every get, pulling each constructor argument
 * from its own factory.
 */
package com.braviria.internal;

import android.app.Application;

import dagger.internal.Factory;

import java.io.File;

public final class PlayerSessionFactory implements Factory {
    public final Factory applicationFactory;
    public final Factory stringFactory;
    public final FileFactory fileFactory;
    public final ConfigFactory configFactory;
    public final Factory flagFactory;

    public PlayerSessionFactory(Factory applicationFactory, Factory stringFactory, FileFactory fileFactory, ConfigFactory configFactory, Factory flagFactory) {
        this.applicationFactory = applicationFactory;
        this.stringFactory = stringFactory;
        this.fileFactory = fileFactory;
        this.configFactory = configFactory;
        this.flagFactory = flagFactory;
    }

    @Override
    public final Object get() {
        // Factories are called left to right: application, string, file, config, flag. The flag is
        // unboxed with booleanValue, so a null Boolean from flagFactory throws
        // NullPointerException. Each call yields a separate session rather than a shared one.
        return new PlayerSession((Application) this.applicationFactory.get(), (String) this.stringFactory.get(), (File) this.fileFactory.get(), (PlayerConfig) this.configFactory.get(), ((Boolean) this.flagFactory.get()).booleanValue());
    }
}
