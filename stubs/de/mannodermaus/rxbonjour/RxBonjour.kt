// A replacement for RxBonjour: discovers services by JmDNS on the device's Wi-Fi address.
package de.mannodermaus.rxbonjour

import android.text.format.Formatter
import de.mannodermaus.rxbonjour.drivers.jmdns.JmDNSDriver
import de.mannodermaus.rxbonjour.platforms.android.AndroidPlatform
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.*
import java.util.concurrent.ConcurrentHashMap
import javax.jmdns.*

data class BonjourService(val name: String, val v4Host: Inet4Address?)

sealed class BonjourEvent(val service: BonjourService) {
    class Added(service: BonjourService) : BonjourEvent(service)
    class Removed(service: BonjourService) : BonjourEvent(service)
}

class RxBonjour(private val platform: AndroidPlatform) {
    class Builder {
        private lateinit var platform: AndroidPlatform
        fun platform(platform: AndroidPlatform) = apply { this.platform = platform }
        /**
         * The driver is ignored in this stub, which always discovers through JmDNS, whereas
         * RxBonjour discovers through the driver it is given.
         */
        fun driver(driver: JmDNSDriver) = this
        fun create() = RxBonjour(platform)
    }

    fun newDiscovery(type: String) = Observable.create<BonjourEvent> { source ->
        val emitter = source.serialize()
        val address = InetAddress.getByName(Formatter.formatIpAddress(platform.wifi.connectionInfo.ipAddress))
        // 0.0.0.0 without Wi-Fi; JmDNS would take another interface
        NetworkInterface.getByInetAddress(address) ?: throw IOException("No interface has $address")
        val lock = platform.wifi.createMulticastLock("RxBonjour").apply { acquire() }
        val jmdns = JmDNS.create(address)
        emitter.setCancellable { lock.release(); Schedulers.io().scheduleDirect(jmdns::close) }
        val resolved = ConcurrentHashMap.newKeySet<String>()
        fun ServiceEvent.service() = BonjourService(name, info.inet4Addresses.firstOrNull())
        jmdns.addServiceListener("$type.local.", object : ServiceListener {
            override fun serviceAdded(event: ServiceEvent) {}
            override fun serviceResolved(event: ServiceEvent) {
                if (resolved.add(event.name)) emitter.onNext(BonjourEvent.Added(event.service()))
            }
            override fun serviceRemoved(event: ServiceEvent) {
                if (resolved.remove(event.name)) emitter.onNext(BonjourEvent.Removed(event.service()))
            }
        })
    }
}
