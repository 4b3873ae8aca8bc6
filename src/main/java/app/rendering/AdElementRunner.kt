/*
 * Runs one call on the ad element as a task and hands any thrown error to n_2 instead of letting
 * it escape.
 */
package app.rendering

import app.tasks.Task
import io.bidmachine.rendering.internal.b_2
import io.bidmachine.rendering.internal.n_2

class AdElementRunner(private val adElement: b_2) : Task() {

    override fun run() {
        try {
            adElement.b()
        } catch (e: Throwable) {
            n_2.i(e)
        }
    }
}
