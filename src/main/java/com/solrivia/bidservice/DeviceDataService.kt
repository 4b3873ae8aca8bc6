/*
 * Contract for device info: DeviceData must be fetched inside a coroutine, while screen size
 * returns synchronously as an Int pair.
 */
package com.solrivia.bidservice

interface DeviceDataService {
  /**
   * @description 获取设备信息
   */
  suspend fun getDeviceData(): DeviceData

  /**
   * 获取屏幕宽度和高度
   */
  fun getScreenVirtualWidthAndHeight(): Pair<Int, Int>
}
