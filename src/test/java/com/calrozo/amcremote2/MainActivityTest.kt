/*
 * Runs MainActivity under Robolectric. launch builds the activity and can give the shadow Wi-Fi a
 * fixed address. invoke calls the handler stored for the discovery channel, then pumps the main
 * looper through idle until a reply arrives. Start prints the replies to the methods listed in
 * system properties. MainActivityTest checks the theme, getIP with and without Wi-Fi, the output
 * after the announced service closes, and that no multicast lock is still held once the activity
 * stops.
 */
package com.calrozo.amcremote2

import android.net.wifi.WifiManager
import io.flutter.plugin.common.*
import java.io.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

// The start: see README.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val app = launch(System.getProperty("wifi", "127.0.0.1"))
        for (method in System.getProperty("methods", "getIP").split(",")) println("$method: ${invoke(app.get(), method)}")
        app.pause().stop()
    }
}

fun launch(wifi: String) = Robolectric.buildActivity(MainActivity::class.java).also {
    // An empty address leaves the Wi-Fi connection info unset, and the last test expects getIP to
    // fail in that case.
    if (wifi.isNotEmpty()) shadowOf(it.get().getSystemService(WifiManager::class.java))
        .setConnectionInfo(ShadowWifiInfo.newInstance().apply { shadowOf(this).setInetAddress(java.net.InetAddress.getByName(wifi)) })
}.setup()

fun invoke(activity: MainActivity, method: String): String? {
    var reply: String? = null
    activity.flutterView.getValue("amcremote2.calrozo.com/discovery")(MethodCall(method), object : MethodChannel.Result {
        override fun success(result: Any?) { reply = "$result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "$errorCode: $errorMessage" }
        override fun notImplemented() { reply = "not implemented" }
    })
    idle(1000) { reply != null }
    return reply
}

/**
 * Checks done up to times + 1 times, stopping at the first true and otherwise idling the main
 * looper and sleeping 20 ms after each miss; idle(400) { false } thus waits about 8 s and returns
 * false.
 */
fun idle(times: Int, done: () -> Boolean) = (0..times).any { done() || ShadowLooper.idleMainLooper().let { Thread.sleep(20); false } }

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsAnswersAndStops() {
        Thread.currentThread().setUncaughtExceptionHandler { _, error -> throw error } // as on a device
        val service = amc.announce("127.0.0.1")
        val app = launch("127.0.0.1")
        val activity = app.get()
        assertEquals(R.style.LaunchTheme, activity.themeResId)
        idle(400) { false } // found before the first call
        assertEquals("127.0.0.1", invoke(activity, "getIP"))
        assertEquals("not implemented", invoke(activity, "getVolume"))
        // Captures stdout so that the output printed after the service closes can be searched.
        val out = ByteArrayOutputStream().also { System.setOut(PrintStream(it)) }
        service.close()
        assertTrue(idle(500) { "Lost Service" in "$out" })
        app.pause().stop()
        assertEquals(0, shadowOf(activity.getSystemService(WifiManager::class.java)).activeLockCount)
    }

    @Test
    fun answersGetIPUnavailableWithoutWifi() = assertEquals("UNAVAILABLE: IP not available.", invoke(launch("").get(), "getIP"))
}
