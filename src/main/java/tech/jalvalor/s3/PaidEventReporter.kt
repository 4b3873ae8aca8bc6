package tech.jalvalor.s3

/** Hands a GMA paid event on to the SDK's revenue callback, converted from micros to currency units. */
object PaidEventReporter {
    /** [valueMicros] / [microsPerUnit] goes to [onPaidEvent]: 2,500 micros at 1,000,000 a unit is 0.0025. */
    @JvmStatic
    fun report(valueMicros: Long, microsPerUnit: Int, onPaidEvent: (Double) -> Unit) {
        onPaidEvent(valueMicros.toDouble() / microsPerUnit)
    }
}
