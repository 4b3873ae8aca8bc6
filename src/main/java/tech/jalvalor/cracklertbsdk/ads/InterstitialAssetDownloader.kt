package tech.jalvalor.cracklertbsdk.ads

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

internal suspend fun downloadInterstitialAsset(
    url: String,
    assetType: String,
    ad: CrackleRtbInterstitialAd
) {
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        // The same URL and type always give the same name, so a repeat download overwrites the
        // file.
        val fileName =
            "${assetType}_${url.hashCode()}.${CrackleRtbInterstitialAd.getFileExtension(ad, url, assetType)}"
        val context = ad.context!!
        val dir = File(context.filesDir, "cached_assets_cr")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        connection.inputStream.use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        val fileUri = "file://${file.absolutePath}"
        when (assetType) {
            "video" -> ad.localVideoPath = fileUri
            "icon" -> ad.localIconPath = fileUri
            "endCard" -> ad.localEndCardPath = fileUri
        }
    } catch (_: Throwable) {
        // Any failure, including a null ad.context, is swallowed and leaves the path fields
        // unchanged.
        Unit
    }
}
