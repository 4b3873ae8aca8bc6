// Stand-in for the game engine's player activity, the activity that the manifest launches. The
// engine would render the game here; this one only becomes the engine's current activity and
// hands over to the engine scripts' part (start.Example) once its window shows.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        getWindow().getDecorView().post(() -> start.Example.run(this));
    }
}
