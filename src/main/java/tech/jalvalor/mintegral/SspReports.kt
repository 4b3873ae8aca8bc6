/*
 * Builds the report query for an SSP exception on one shared StringBuilder in two steps and turns
 * a price into per-impression revenue. The prefix step must run before the send step, because the
 * send step appends to whatever is already in the builder. Since the builder is changed in place,
 * running a step twice on it repeats that step's text. The many objects below are only aliases of
 * these three private steps.
 */
package tech.jalvalor.mintegral

import tech.jalvalor.core_sdk.core.CrackleAdManager
import tech.jalvalor.core_sdk.ssp.SSP

/*
 * The report steps the s5 callbacks call as static helpers, under the several names they use: the
 * compiled form of CrackleAdManager.reportSspException(message, "ssp=s" + name + "&core=1.2.3&sv=" +
 * sdkVersion + "&av=1.2.3.1") (a prefix step appends the SSP's name and the core part, a send step
 * the SDK and adapter versions) and of onRevenue(price / 1000.0).
 */

private fun sspPrefix(ssp: SSP, query: StringBuilder, core: String): StringBuilder = query.append(ssp.getName()).append(core)

private fun sendSspReport(ssp: SSP, query: StringBuilder, adapterVersion: String, manager: CrackleAdManager, message: String) =
    manager.reportSspException(message, query.append(ssp.getSdkVersion()).append(adapterVersion).toString())

/**
 * With no callback nothing is reported. Division is on doubles, so a price of 2.0 over a divisor
 * of 1000.0 gives 0.002, and a divisor of 0 gives infinity or NaN instead of throwing.
 */
private fun reportPerImpression(price: Double, divisor: Double, onRevenue: ((Double) -> Unit)?) {
    onRevenue?.invoke(price / divisor)
}

/**
 * All three names run the same prefix step.
 */
object SspQuery {
    fun append(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
    fun appendSsp(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
    fun appendSspId(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
}

object ReportUrlBuilder {
    fun appendPrefix(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
}

object UrlBuilder {
    fun appendBase(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
}

object ReportSender {
    fun send(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}

object FailureReporter {
    fun report(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}

object FailureLogger {
    fun logFailure(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}

object ErrorLogger {
    fun reportError(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}

/**
 * Both names run the same division as PriceReporter.report.
 */
object RevenueReporter {
    fun reportRevenue(price: Double, divisor: Double, onRevenue: ((Double) -> Unit)?) = reportPerImpression(price, divisor, onRevenue)
    fun report(price: Double, divisor: Double, onRevenue: ((Double) -> Unit)?) = reportPerImpression(price, divisor, onRevenue)
}

object PriceReporter {
    fun report(price: Double, divisor: Double, onRevenue: ((Double) -> Unit)?) = reportPerImpression(price, divisor, onRevenue)
}

object AdRequestLogger {
    fun setupAdRequestStatus(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
    fun logRequest(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}

object ReportParamBuilder {
    fun appendSdkParams(ssp: SSP, query: StringBuilder, core: String) = sspPrefix(ssp, query, core)
}

object AdRequestLogSender {
    fun send(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}

object SspRequestLogger {
    fun log(ssp: SSP, query: StringBuilder, av: String, manager: CrackleAdManager, message: String) = sendSspReport(ssp, query, av, manager, message)
}
