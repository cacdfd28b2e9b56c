/*
 * Kotlin view of AdsConfig's test device list, read afresh on each access.
 */
package app.ads

import ads.AdsConfig

object AdTestDevices {
    val testDeviceIds: List<String>
        get() = AdsConfig.testDeviceIds
}
