package com.dalmeria.sdk.nativead;

import android.media.MediaPlayer;

/** A video played in a popup after a click on a media template (MediaTakeover.popup): its player, stopped when the template's time is up. */
public final class ClickVideoTask {

    public MediaPlayer player;
}
