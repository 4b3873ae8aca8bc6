package cylalix

/** An ad's measurement verification script: its vendor, its parameters and where it is loaded from. */
data class AdAsset(val vendorKey: String, val verifyParams: String, val verifyUrl: String)
