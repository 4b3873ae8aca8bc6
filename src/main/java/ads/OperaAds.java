/*
 * Entry point that reports a fixed SDK version string, starts SDK initialization on the main
 * thread, and passes consent on to JsonConfig.
 */
package ads;

import ads.config.JsonConfig;
import ads.config.SdkInitializer;

import android.content.Context;

import ads.util.MainThread2;

import setup.InitConfig;

import com.opera.ads.initialization.OnSdkInitCompleteListener;

public abstract class OperaAds {
    public static String sdkVersion() {
        return "2.8.1";
    }

    /**
     * The initializer call is wrapped in a lambda and posted through MainThread2, so
     * SdkInitializer runs on the main thread whichever thread calls this; the context, config and
     * listener are passed through unchanged.
     */
    public static void initialize(final Context context, final InitConfig config, final OnSdkInitCompleteListener listener) {
        MainThread2.INSTANCE.runOnMainThread(() -> SdkInitializer.INSTANCE.initialize(context, config, listener));
    }

    /**
     * The Boolean goes on to JsonConfig.setConsent as given, null included.
     */
    public static void setConsent(Boolean isMuted) {
        JsonConfig.setConsent(isMuted);
    }
}
