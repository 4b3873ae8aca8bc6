/*
 * Decides whether a view passes up to four checks, run in order: shown state, alpha, the value
 * from G_2.q against minWidth, then the value from G_2.l against minHeight. The first check that
 * fails hands a message lambda to the shared logger and returns false. A null threshold, or
 * requireShown set to false, skips that check, so with all of them off every view passes.
 */
package app.viewability.metric

import android.view.View
import io.bidmachine.util.G_2
import io.bidmachine.util.viewabilitytracker.metric.Metric
import logging.LogTag

class GeometryMetric(
    private val requireShown: Boolean,
    val minAlpha: Float?,
    val minWidth: Float?,
    val minHeight: Float?
) : Metric {
    override fun a(view: View): Boolean {
        val isShown = view.isShown
        if (requireShown && !isShown) {
            logger.a { "Check failed: view visibility (false), must be true - $view" }
            return false
        }

        val alpha = view.alpha
        // Each bound is inclusive: with minAlpha 0.5, an alpha of 0.5 passes and 0.49 fails.
        if (minAlpha != null && alpha < minAlpha) {
            logger.a {
                "Check failed: view alpha ($alpha), must be more then $minAlpha - $view"
            }
            return false
        }

        val width = G_2.q(view)
        if (minWidth != null && width < minWidth) {
            logger.a {
                "Check failed: view width ($width), must be more then $minWidth - $view"
            }
            return false
        }

        val height = G_2.l(view)
        if (minHeight != null && height < minHeight) {
            logger.a {
                "Check failed: view height ($height), must be more then $minHeight - $view"
            }
            return false
        }

        return true
    }

    companion object {
        private val logger = LogTag("GeometryMetric")
    }
}
