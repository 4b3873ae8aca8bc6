/*
 * Labels a universal ad id as its registry, one space, then its value; for example, "r" and "v"
 * give "r v".
 */
package tech.jalvalor.cracklertbsdk.ads

import tech.jalvalor.cracklertbsdk.vast4.UniversalAdId

internal object VastPairLabelFormatter : (UniversalAdId) -> String {
    override fun invoke(value: UniversalAdId): String {
        return "${value.idRegistry} ${value.idValue}"
    }
}
