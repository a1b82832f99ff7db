// A stand-in for the AMC RESTful Service: announces it by mDNS until stopped.
package amc

import javax.jmdns.*

fun announce(address: String) = JmDNS.create(java.net.InetAddress.getByName(address)).apply {
    registerService(ServiceInfo.create("_amc-rest._tcp.local.", "AMC RESTful Service", 8080, ""))
}

fun main(args: Array<String>) {
    val jmdns = announce(args.firstOrNull() ?: "127.0.0.1")
    Runtime.getRuntime().addShutdownHook(Thread(jmdns::close))
    println("Announced on ${jmdns.inetAddress}")
    Thread.sleep(Long.MAX_VALUE)
}
