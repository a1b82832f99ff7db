// A replacement for RxBonjour: its JmDNS driver.
package de.mannodermaus.rxbonjour.drivers.jmdns

object JmDNSDriver {
    fun create() = this
}
