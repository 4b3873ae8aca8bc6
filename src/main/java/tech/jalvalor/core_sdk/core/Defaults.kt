package tech.jalvalor.core_sdk.core

/**
 * Built-in defaults: the SSP adapter classes that CrackleSdk.initialize loads by name (a class
 * that is not on the class path is skipped), and the default list for a config entry that the
 * server leaves out.
 */
internal object Defaults {
    val sspClassNames = listOf(
        "tech.jalvalor.s3.ZZS3",
        "tech.jalvalor.s3.ZZS17",
        "tech.jalvalor.s3.ZZS20",
        "tech.jalvalor.s3.ZZS23",
        "tech.jalvalor.s5.ZZS5",
        "tech.jalvalor.s10.ZZS10",
        "tech.jalvalor.s13.ZZS13",
    )

    fun list(): List<String> = emptyList()

    /**
     * The SDK's own SSP list (the names of the adapters above): the SSPs a config that names none
     * allows and a unit that names none asks, and the list a device under no memory or thread
     * pressure may use.
     */
    fun primaryList(): List<String> = listOf("3", "17", "20", "23", "12", "10", "13")
}
