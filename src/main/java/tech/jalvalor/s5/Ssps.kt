package tech.jalvalor.s5

/** The SSP names of the adapters (the key the SDK registers each under). */
object Ssps {
    const val MINTEGRAL = "12"
}
