/*
 * Lists ad formats, each with a name string; REWARDED's is "reward".
 */
package com.solrivia.credentials

enum class AdFormat(val formatName: String) {
    INTERSTITIAL("interstitial"),
    IMAGE("image"),
    VIDEO("video"),
    REWARDED("reward"),
    NATIVE("native"),
    BANNER("banner"),
    AUDIO("audio")
}
