package com.dalmeria.sdk.util;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Makes a full-screen ad's window cover the screen, with the system bars hidden. */
public final class WindowHelper {

    private WindowHelper() {
    }

    public static void setup(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
