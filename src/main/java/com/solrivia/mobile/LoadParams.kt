/*
 * Options a caller passes when loading an ad, with nested privacy flags that convert to the bid
 * service's own privacy type.
 */
package com.solrivia.mobile

data class LoadParams(
    val bidFloor: Double? = null,
    val placementName: String? = null,
    val testMode: Boolean? = null,
    val testCreativeId: Int? = null,
    val userId: String? = null,
    val privacyParams: PrivacyParams? = null) {

    data class PrivacyParams(
        val coppaEnabled: Boolean = false,
        val subjectToGdpr: Boolean? = null,
        val subjectToCoppa: Boolean? = null
    ) {
        /**
         * Copies the three flags one by one; a null subject flag stays null rather than becoming
         * false.
         */
        internal fun toRequestPrivacyParams(): com.solrivia.bidservice.PrivacyParams {
            return com.solrivia.bidservice.PrivacyParams(
                coppaEnabled = coppaEnabled,
                subjectToGdpr = subjectToGdpr,
                subjectToCoppa = subjectToCoppa
            )
        }
    }

}
