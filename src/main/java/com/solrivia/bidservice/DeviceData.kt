package com.solrivia.bidservice

/**
 *
 * @property pxRatio 屏幕像素密度
 * @property width 屏幕宽度
 * @property height 屏幕高度
 * @property manufacturer 设备制造商名称
 * @property model 设备型号
 * @property hardware 设备硬件
 * @property os 设备的操作系统类型
 * @property osVersion 设备的操作系统版本
 * @property language 设备语言
 * @property userAgent 标识客户端设备或应用程序的类型、能力和其他特性
 * @property mccMnc 移动国家代码和移动网络代码
 * @property carrier 设备移动服务提供商名称
 * @property connectionType 连接类型
 * @property adId 广告标识符
 * @property limitAdTrackingEnabled 广告跟踪限制
 * @property lastTimeRefreshIpTimestamp 上次刷新IP时间戳
 * @property iabusPrivacy IAB US Privacy
 * @property gdprApplies GDPR是否适用
 * @property tcString TC String
 * @property purposeConsents Purpose Consents
 * @property gppString GPP String
 * @property gppSid GPP SID
 */
data class DeviceData(
    val pxRatio: Float? = null,
    val width: Int? = null,
    val height: Int? = null,
    val manufacturer: String? = null,
    val model: String? = null,
    val hardware: String? = null,
    val os: String? = null,
    val osVersion: String? = null,
    val language: String? = null,
    val userAgent: String? = null,
    val mccMnc: String? = null,
    val carrier: String? = null,
    val connectionType: Int? = null,
    val adId: String? = null,
    val limitAdTrackingEnabled: Boolean? = true,
    val lastTimeRefreshIpTimestamp: Long? = null,
    val iabusPrivacy: String? = null,
    val gdprApplies: Int? = null,
    val tcString: String? = null,
    val purposeConsents: String? = null,
    val gppString: String? = null,
    val gppSid: List<Int>? = null
)
