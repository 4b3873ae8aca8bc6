package com.fenritro.games.android.tmp;

public final class R {
    private R() {
    }
}
