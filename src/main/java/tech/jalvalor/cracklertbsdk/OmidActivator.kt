package tech.jalvalor.cracklertbsdk

import android.content.Context
import com.iab.omid.library.crackletech.Omid

/** Init's main-thread step: activates the Open Measurement SDK, which the ads' measurement sessions check. */
internal class OmidActivator(private val context: Context) {
    fun run() {
        try {
            if (!Omid.isActive()) Omid.activate(context.applicationContext)
        } catch (_: Throwable) { }
    }
}
