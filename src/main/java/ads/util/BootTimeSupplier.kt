/*
 * Supplies the device boot time as wall-clock epoch milliseconds.
 */
package ads.util

import android.os.SystemClock

class BootTimeSupplier : () -> Long {
    override fun invoke(): Long {
        // Example: a current time of 1,000,000 minus 400,000 elapsed since boot gives 600,000.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime()
    }

    companion object {
        val instance = BootTimeSupplier()
    }
}
