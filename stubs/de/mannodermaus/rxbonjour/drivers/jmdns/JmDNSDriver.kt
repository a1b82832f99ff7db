// A replacement for RxBonjour: its driver, JmDNS, the only one.
package de.mannodermaus.rxbonjour.drivers.jmdns

object JmDNSDriver {
    fun create() = this
}
