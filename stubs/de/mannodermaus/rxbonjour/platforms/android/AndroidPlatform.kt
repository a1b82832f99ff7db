// A replacement for RxBonjour: the platform, whose Wi-Fi gives discovery its address and multicast lock.
package de.mannodermaus.rxbonjour.platforms.android

import android.content.Context
import android.net.wifi.WifiManager

class AndroidPlatform(val wifi: WifiManager) {
    companion object {
        fun create(context: Context) = AndroidPlatform(context.getSystemService(WifiManager::class.java)!!)
    }
}
