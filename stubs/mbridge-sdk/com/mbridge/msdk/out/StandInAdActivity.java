// Stand-in for the MBridge ad SDK API (com.mbridge.msdk), which no registry serves: see com.mbridge.msdk.out.StandInMBridge.
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Bundle;

/** The activity a full-screen ad loaded with the application's context opens in (declared in the manifest). */
public class StandInAdActivity extends Activity {
    static StandInFullScreen pending;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        StandInFullScreen ad = pending;
        pending = null;
        if (ad == null) finish();
        else ad.present(this);
    }
}
