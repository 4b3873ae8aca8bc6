/*
 * Builds bid requests from device, app, consent and placement data and posts them as JSON. loadAd
 * is the entry point. It launches a coroutine and, for WebView formats, checks the WebView version
 * first. sendRequest then assembles a BidRequestObject from the build helpers and hands it to
 * HttpClient.postJson with the caller's AdResponseListener. Anything that fails before sending
 * reaches that same listener as a failed Result with status 0 and a null body. Shared state is the
 * process-wide impression id counter, the video MIME list computed when the object is first
 * touched, and the lazily built native template.
 */
package ads.config

import android.content.Context
import android.media.MediaCodecList
import ads.AdFormat
import ads.AdSize2
import ads.BidInfo
import ads.model.AppObject
import ads.model.BidRequestObject
import ads.model.BidRequestObject.BidRequestExt
import ads.model.BidRequestObject.Regs
import ads.model.BidRequestObject.SourceExt
import ads.model.BidRequestObject.Source
import ads.model.BidRequestObject.User
import ads.model.DeviceObject
import ads.model.ImpObject
import ads.util.AnalyticsUrl
import ads.util.AppInfo
import ads.util.DeviceInfo
import ads.util.NetworkStateMonitor
import ads.util.AdIdCache
import ads.util.BlockedAds
import ads.util.getUserAgent
import ads.util.getUserId
import ads.util.initUserAgent
import com.opera.ads.network.AdResponseListener
import com.opera.ads.network.HttpClient
import consent.tcf.TcfConsentReader
import errors.CodedException
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.concurrent.atomic.AtomicInteger

// Объект для сборки и отправки ad-запросов
object AdRequestBuilder {

    // Счётчик идентификаторов показов
    private val requestIdCounter = AtomicInteger(1)

    // Коды, передаваемые в баннерный и видео-объекты
    private val bannerSizeCodes = listOf(5, 7)

    // Список размеров рекламных блоков
    private val adSizes = listOf(
        Pair(320, 480),
        Pair(480, 320),
        Pair(720, 1080)
    )

    // Список поддерживаемых MIME-типов видео
    private val videoMimeTypes = runCatching {
        // Encoders are filtered out and the MIME types of all remaining decoders are merged into a
        // set; if querying the codec list throws, runCatching falls back to an empty set.
        val decoderList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        decoderList.codecInfos
            .filter { !it.isEncoder }
            .flatMap { it.supportedTypes.asList() }
            .toSet()
    }.getOrElse { setOf() }.run {
        // "video/mp4" is always listed, while "video/webm" is added only when both the VP8 and VP9
        // decoder types are present; for example, a device with only VP8 gets ["video/mp4"],
        // because listOfNotNull drops the null from takeIf.
        listOfNotNull(
            "video/mp4",
            "video/webm".takeIf { containsAll(listOf("video/x-vnd.on2.vp8", "video/x-vnd.on2.vp9")) }
        )
    }

    // Коды, передаваемые в видео-объект
    private val adFrameworks = listOf(2, 3, 5, 6, 7, 8)

    // Коды, передаваемые в видео-объект
    private val adPositions = listOf(1, 2, 3)

    // Шаблон для native-креативов в формате JSON
    private val templateJson: String by lazy {
        val json = """
            {
                "ver": "1.2",
                "plcmtcnt": 1,
                "assets": [
                    {
                        "id": 1,
                        "required": 1,
                        "title": {
                            "len": 90
                        }
                    },
                    {
                        "id": 2,
                        "required": 1,
                        "img": {
                            "type": 3,
                            "wmin": 627,
                            "hmin": 627
                        }
                    },
                    {
                        "id": 3,
                        "img": {
                            "type": 1,
                            "wmin": 50,
                            "hmin": 50
                        }
                    },
                    {
                        "id": 4,
                        "data": {
                            "type": 2,
                            "len": 150
                        }
                    },
                    {
                        "id": 5,
                        "data": {
                            "type": 3
                        }
                    },
                    {
                        "id": 6,
                        "required": 1,
                        "data": {
                            "type": 12,
                            "len": 15
                        }
                    },
                    {
                        "id": 8,
                        "data": {
                            "type": 1,
                            "len": 25
                        }
                    }
                ],
                "aurlsupport": 0,
                "eventtrackers": [
                    {
                        "event": 1,
                        "methods": [
                            1
                        ]
                    },
                    {
                        "event": 2,
                        "methods": [
                            1
                        ]
                    }
                ],
                "privacy": 1
            }
        """.trimIndent()
        // Parsing and re-encoding stores the template as compact JSON without the indentation, and
        // a syntax error in it would throw on first access rather than when the object is
        // initialised.
        Json.encodeToString(Json.parseToJsonElement(json))
    }

    /**
     * Returns the cached string, which buildImpression wraps in ImpObject.Native for NATIVE
     * requests.
     */
    fun getNativeTemplate(): String = templateJson

    // Построить информацию о приложении для запроса
    fun buildAppInfo(context: Context): AppObject {
        // Null app and publisher ids from AnalyticsUrl become empty strings, whereas a missing
        // installer package leaves ext null instead of an empty AppExt.
        return AppObject(
            id = AnalyticsUrl.appId.orEmpty(),
            name = AppInfo.getAppLabel(context),
            packageName = AppInfo.getPackageName(context),
            ver = AppInfo.getVersionName(context),
            publisher = AppObject.Publisher(AnalyticsUrl.pubId.orEmpty()),
            ext = AppInfo.getInstallerPackageName(context)?.let { src -> AppObject.AppExt(src) }
        )
    }

    // Построить data-блок аукциона
    fun buildAuctionInfo(bidInfo: BidInfo? = null, auctionType: AuctionType = AuctionType.REGULAR): Source {
        // With the defaults the mediation id is null and the code is REGULAR's; sendRequest passes
        // only auctionType, so bidTokenMediationId is always null on that path.
        return Source(
            ext = SourceExt(
                bidTokenMediationId = bidInfo?.mediationId,
                auctionType = auctionType.auctionTypeCode
            )
        )
    }

    // Построить объект данных пользователя
    fun buildUserData(context: Context, haveConsentToShareData: Boolean): User {
        // The TC string is read only when sharing is allowed, otherwise consent is null;
        // sendRequest always passes true.
        val tcString = if (haveConsentToShareData) {
            TcfConsentReader.readTcString(context)
        } else null
        return User(
            userId = getUserId(context),
            consent = tcString
        )
    }

    // Преобразует enum AdFormat в целочисленный тип рекламы.
    private val AdFormat.adType: Int
        get() = when (this) {
            AdFormat.NATIVE -> 2 // нативная реклама
            AdFormat.BANNER -> 1 // баннерная реклама
            AdFormat.INTERSTITIAL -> 3 // полноэкранная (interstitial)
            AdFormat.REWARDED -> 4 // реклама с наградой
            AdFormat.REWARDED_INTERSTITIAL -> 6 // полноэкранная с вознаграждением
            AdFormat.APP_OPEN -> 5 //реклама при открытии
        }

    // Метод сборки объекта ImpObject, содержащего информацию об объявлении.
    @Throws(CodedException::class)
    private fun buildImpression(adFormat: AdFormat, adSize: AdSize2?, placementId: String): ImpObject {

        // Объявление настроек форматов (баннер, видео, нативный).
        val (banner, video, native) = when (adFormat) {
            // The when is used as a value with no else branch, so every AdFormat needs a branch
            // here; the Triple is destructured into banner, video and native, with the unused ones
            // null.
            AdFormat.NATIVE -> Triple(
                null,
                null,
                ImpObject.Native(getNativeTemplate())
            )

            // The impression id is taken from the counter only after this when succeeds, so a
            // BANNER call that throws uses no id; ids start at "1" and increase across all
            // requests.
            AdFormat.BANNER -> {
                // Проверка, что размер рекламы задан, иначе ошибка
                requireNotNull(adSize) {
                    // Throwing inside the message block makes a null size surface as
                    // CodedException rather than requireNotNull's IllegalArgumentException; after
                    // the check adSize is smart-cast to non-null.
                    throw CodedException(102)
                }
                // A banner gets exactly one format of the requested size, and a video object is
                // attached only for tall sizes, reusing the same width and height.
                Triple(
                    // Настройка баннерного формата: ширина/высота и расширения.
                    ImpObject.Banner(
                        listOf(ImpObject.BannerFormat(adSize.width, adSize.height)),
                        bannerSizeCodes
                    ),
                    // Если размер рекламы "tall", создать видеоформат.
                    if (adSize.isTall) ImpObject.Video(
                        videoMimeTypes, adFrameworks, 2,
                        adSize.width, adSize.height, 1, 0, bannerSizeCodes, adPositions
                    ) else null,
                    null
                )
            }

            // These four formats share one layout and are the ones flagged instl = 1 below; only
            // REWARDED and REWARDED_INTERSTITIAL also get rwdd = 1.
            AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.REWARDED_INTERSTITIAL, AdFormat.APP_OPEN -> {
                // При отсутствии размера используем первый предопределённый вариант из adSizes.
                val width = adSize?.width ?: adSizes.first().first
                // For example, with adSize null the video is sized 320x480 from adSizes.first(),
                // while a 300x250 size is used as given.
                val height = adSize?.height ?: adSizes.first().second
                // Unlike the banner branch, the banner formats list all three predefined sizes
                // regardless of adSize, and a video object is always attached.
                Triple(
                    ImpObject.Banner(
                        // Настройка баннера для interstitial/rewarded форматов с разными размерами.
                        adSizes.map { (w, h) -> ImpObject.BannerFormat(w, h) },
                        bannerSizeCodes
                    ),
                    ImpObject.Video(
                        videoMimeTypes, adFrameworks, 5, width, height, 1, 7, bannerSizeCodes, adPositions
                    ),
                    null
                )
            }
        }

        // Возвращаем заполненный объект ImpObject с полученными параметрами.
        return ImpObject(
            id = requestIdCounter.getAndIncrement().toString(), // уникальный ID показа
            banner = banner,                                   // баннерная настройка или null
            video = video,                                     // видеонастройка или null
            native = native,                                   // нативная настройка или null
            // instl - флаг interstitial/rewarded/app-open.
            instl = if (adFormat == AdFormat.INTERSTITIAL || adFormat == AdFormat.REWARDED || adFormat == AdFormat.REWARDED_INTERSTITIAL || adFormat == AdFormat.APP_OPEN) 1 else 0,
            placementId = placementId,                         // рекламный плейсмент
            // rwdd - флаг rewarded-формата.
            rwdd = if (adFormat == AdFormat.REWARDED || adFormat == AdFormat.REWARDED_INTERSTITIAL) 1 else 0,
            ext = ImpObject.ImpExt(adFormat.adType)            // расширение с кодом adType
        )
    }

    // Построить информацию об устройстве
    fun buildDeviceInfo(context: Context): DeviceObject {
        // The last location may be null, so with() gets a nullable receiver. Latitude and
        // longitude then become null, and locationType is 1 only when a provider is known. Country
        // and UTC offset are filled either way, and coordinates are narrowed from Double to Float.
        val geo = with(DeviceInfo.getLastLocation(context)) {
            DeviceObject.Geo(
                latitude = this?.latitude?.toFloat(),
                longitude = this?.longitude?.toFloat(),
                locationType = if (this?.provider != null) 1 else null,
                country = DeviceInfo.getCountry(context),
                utcOffset = DeviceInfo.timeZoneOffsetMinutes
            )
        }
        // The Play services check is turned from a Boolean into 1 or 0; the other values are
        // passed as DeviceInfo returns them.
        val ext = DeviceObject.DeviceExt(
            osApiLevel = DeviceInfo.sdkVersion,
            googleServiceAvailable = if (DeviceInfo.isPlayServicesAvailable(context)) 1 else 0,
            batteryLevel = DeviceInfo.getBatteryLevel(context),
            batteryStatus = DeviceInfo.getChargingState(context),
            volumeLevel = DeviceInfo.getVolumePercent(context),
            mute = DeviceInfo.getRingerState(context),
            sdcardAvailable = DeviceInfo.externalStorageRemovable,
            systemBootedTime = DeviceInfo.bootTime,
            romFingerprint = DeviceInfo.fingerprint
        )
        // Screen size is read once, so w and h come from the same measurement.
        val screenSize = DeviceInfo.getScreenSizePx(context)
        // Both limitAdTracking and gaid come from AdIdCache at call time, and connectionType is
        // the integer value of the current network state.
        return DeviceObject(
            ua = getUserAgent(context),
            geo = geo,
            limitAdTracking = if (AdIdCache.isAdTrackingLimited()) 1 else 0,
            ip = DeviceInfo.ipv4Address,
            ipv6 = DeviceInfo.ipv6Address,
            manufacturer = DeviceInfo.manufacturer,
            model = DeviceInfo.model,
            os = DeviceInfo.osName,
            osv = DeviceInfo.osVersion,
            w = screenSize.width,
            h = screenSize.height,
            pixelsPerInch = DeviceInfo.getScreenDpi(context),
            pixelsRatio = DeviceInfo.getDensity(context),
            js = 1,      // JS поддерживается
            language = DeviceInfo.language,
            carrier = DeviceInfo.getOperatorName(context),
            mccmnc = DeviceInfo.getOperatorCode(context),
            connectionType = NetworkStateMonitor.getNetworkState(context).intValue,
            gaid = AdIdCache.getAdvertisingId(),
            ext = ext
        )
    }

    // Построить расширение запроса со списком заблокированных креативов
    private fun buildSourceInfo(context: Context): BidRequestExt? {
        // An empty block list yields a null ext rather than a wrapper around an empty list.
        val blockedCr = BlockedAds.listBlockedCreatives(context)
        return if (blockedCr.isEmpty()) null else BidRequestExt(blockedCr)
    }

    // Построить данные по рекламным настройкам и согласиям
    private fun buildAdvertisingInfo(context: Context): Regs {
        // The arguments are positional: the gdprApplies property, a fresh readGdprApplies(context)
        // result and the tcString property, whereas buildUserData reads the TC string through
        // readTcString(context).
        return Regs(
            TcfConsentReader.gdprApplies,
            TcfConsentReader.readGdprApplies(context),
            TcfConsentReader.tcString
        )
    }

    // Собрать и отправить ad-запрос (основной метод)
    private fun sendRequest(
        context: Context,
        id: String,
        requestedAdFormat: AdFormat,
        placementId: String,
        adSize: AdSize2?,
        auctionType: AuctionType,
        callback: AdResponseListener
    ) {
        // Every builder runs inside runCatching, so any exception while assembling, such as a
        // missing banner size, goes to callback.onResult with status 0, a null body and the error;
        // the HTTP call runs in onSuccess, outside that catch.
        runCatching {
            // Сбор объекта BidRequest
            BidRequestObject(
                id = id,
                device = buildDeviceInfo(context),
                app = buildAppInfo(context),
                regs = buildAdvertisingInfo(context),
                source = buildAuctionInfo(auctionType = auctionType),
                user = buildUserData(context, true),
                imp = listOf(
                    buildImpression(requestedAdFormat, adSize, placementId)
                ),
                ext = buildSourceInfo(context)
            )
        }.onSuccess { bidRequest ->
            // Сериализация и отправка запроса
            HttpClient.postJson(
                AnalyticsUrl.getAdRequestUrl(),
                bidRequest,
                BidRequestObject.serializer(),
                callback
            )
        }.onFailure { error ->
            // Обработка ошибок построения запроса
            callback.onResult(0, null, Result.failure(error))
        }
    }

    // Публичный метод для загрузки рекламы, запускает корутину
    fun loadAd(
        context: Context,
        id: String,
        adFormat: AdFormat,
        placementId: String,
        adSize: AdSize2?,
        auctionType: AuctionType,
        callback: AdResponseListener
    ) {
        // loadAd returns at once, and both the work and the callback happen inside this coroutine
        // rather than in the caller.
        ScopeHolder.defaultScope.launch {
            // Если формат требует WebView, проверяем версию WebView
            if (adFormat.isWebView) {
                // Initialising the user agent here runs before sendRequest, so on this path it
                // precedes the getUserAgent call in buildDeviceInfo.
                initUserAgent(context, true)
                val isValid = checkWebViewMinVersion(context)
                if (!isValid) {
                    // When the WebView is too old, the listener gets an IllegalStateException with
                    // status 0 and a null body, and return@launch skips sending the request.
                    callback.onResult(
                        0,
                        null,
                        Result.failure(
                            IllegalStateException("WebView min version not satisfied")
                        )
                    )
                    return@launch
                }
            }
            // Отправляем запрос
            sendRequest(
                context = context,
                id = id,
                requestedAdFormat = adFormat,
                placementId = placementId,
                adSize = adSize,
                auctionType = auctionType,
                callback = callback
            )
        }
    }
}
