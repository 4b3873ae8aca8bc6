package tech.jalvalor.cracklertbsdk.ads

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/** Downloads an ad asset into the app's asset cache folder and stores its local file URL on the ad. */
internal class AssetDownloader(
    private val url: String,
    private val assetType: String,
    private val ad: CrackleRtbRewardedAd,
) {
    fun run() {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()

            // The name comes from the type and the URL hash, so the same URL and type always map
            // to the same file, and a repeat download overwrites it.
            val fileName = "${assetType}_${url.hashCode()}.${CrackleRtbRewardedAd.resolveExtension(ad, url, assetType)}"
            // If context is null, !! throws here; the catch below absorbs it.
            val directory = File(ad.context!!.filesDir, "cached_assets_cr")
            if (!directory.exists()) directory.mkdirs()
            val file = File(directory, fileName)

            val input = connection.inputStream
            input.use {
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }

            val localUrl = "file://" + file.absolutePath
            // For types other than video, icon and endCard the file is still written, but no field
            // is set.
            when (assetType) {
                "video" -> ad.localVideoUrl = localUrl
                "icon" -> ad.localIconUrl = localUrl
                "endCard" -> ad.localEndCardUrl = localUrl
            }
        } catch (e: Throwable) {
            // Download failures are ignored.
        }
    }
}
