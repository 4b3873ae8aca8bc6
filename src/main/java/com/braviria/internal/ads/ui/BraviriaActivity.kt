/*
 * Hosts a full-screen ad fragment whose class name and arguments come from the launching intent's
 * "extras" bundle. The activity finishes early in three cases: if the base onCreate throws, in
 * which case the error goes to the ResultReceiver with code 3; if the SDK is not initialized; or
 * if the fragment cannot be resolved. The fragment is added only when none has been restored. Each
 * time the window gains focus, the fullscreen flag from the same extras is applied.
 */
package com.braviria.internal.ads.ui

import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.braviria.Braviria
import com.braviria.R
import com.braviria.internal.ActivityCallbackProvider
import com.braviria.internal.ActivityCreateFailureMessage
import com.braviria.internal.ActivityStartErrorMessage
import com.braviria.internal.logger.Logger
import com.braviria.internal.DeviceUtils
import com.braviria.internal.ParcelableFlag
import com.braviria.internal.SuperOnCreateException

/**
 * Fullscreen ad interface container
 */
public class BraviriaActivity : AppCompatActivity(R.layout.braviria_activity_layout) {

    /**
     * Resolved lazily through ActivityCallbackProvider on first use, and it may be null, in which
     * case no error result is sent.
     */
    @Suppress("DEPRECATION")
    private val resultReceiver: ResultReceiver? by lazy(ActivityCallbackProvider(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            Logger.Tag.ADS.report(e, ActivityCreateFailureMessage())

            val exception = SuperOnCreateException(e)
            // The wrapped exception travels under the key "error" with result code 3, so the
            // receiver reads it by that key and code.
            val resultData = Bundle().apply { putSerializable("error", exception) }
            resultReceiver?.send(3, resultData)

            // Returning right after finish() stops the rest of setup from running on an activity
            // whose base creation failed.
            finish()
            return
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        )

        // Without an initialized SDK the activity closes before any window setup or fragment
        // creation.
        if (!Braviria.getInstance().isInitialized()) return finish()

        window.attributes?.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        // Fragments restored from saved state already exist, so adding only when the list is empty
        // avoids a second copy after recreation.
        if (supportFragmentManager.fragments.isEmpty()) {
            try {
                val extras = intent.getBundleExtra("extras")
                    ?: throw IllegalStateException("Extras cannot be null")
                // A missing name or an unknown class throws here and is handled by the catch
                // below, which logs and finishes.
                @Suppress("UNCHECKED_CAST")
                val fragmentClass = extras.getString("fragment")?.let { Class.forName(it) as Class<out Fragment> }
                    ?: throw IllegalStateException("Fragment cannot be null")
                // data may be null, and it becomes the fragment's arguments as is.
                val data = extras.getBundle("data")

                supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragmentClass, data)
                    .commit()
            } catch (e: Exception) {
                Logger.Tag.ADS.report(e, ActivityStartErrorMessage)
                finish()
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // A missing bundle, a missing key or a value that is not a ParcelableFlag yields null,
            // and the window is then left unchanged.
            val isFullscreen = (
                intent.getBundleExtra("extras")
                    ?.getParcelable<Parcelable>("activity_settings") as? ParcelableFlag
                )
                ?.enabled

            if (isFullscreen != null) {
                DeviceUtils.setFullscreen(window, isFullscreen)
            }
        }
    }

    public companion object {
        public const val DEFAULT_FLAGS: Int = 0
    }
}
