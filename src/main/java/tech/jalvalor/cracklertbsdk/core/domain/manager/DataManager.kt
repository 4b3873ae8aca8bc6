package tech.jalvalor.cracklertbsdk.core.domain.manager

import tech.jalvalor.cracklertbsdk.core.data.network.model.request.App
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Device
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.DeviceExtensions
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.Regulation
import tech.jalvalor.cracklertbsdk.core.data.network.model.request.User

/** The parts of the bid request that init collects once: app, user consent, regulations and device. */
object DataManager {
    @Volatile
    var app: App = App("", "")
    @Volatile
    var user: User = User(consent = "")
    @Volatile
    var regulation: Regulation = Regulation(0, 0, "", "")
    @Volatile
    var deviceExtensions: DeviceExtensions = DeviceExtensions()
    @Volatile
    lateinit var device: Device
}
