/*
 * Holds the app's integer resource ids in nested holder classes for the mipmap icons and the app
 * name string; no class here can be instantiated.
 */
package com.fenritro.games.android.wordsearchsea;

/**
 * Resource ids of the app.
 */
public final class WordSearchSeaResources {
    private WordSearchSeaResources() {}

    public static final class mipmap {
        private mipmap() {}

        public static int app_icon = 0x7f0f0001;
        public static int app_icon_round = 0x7f0f0002;

    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f120064;

    }
}
