/*
 * Finds a service of type _amc-rest._tcp on the local network over Bonjour and passes its IPv4
 * address to Flutter through a method channel. onCreate registers the channel handler and starts a
 * scan. Each "getIP" call saves its Result and restarts the scan, and the reply is sent later when
 * a service is added, or as an error if discovery fails. nsdDisposable holds the single live scan,
 * and it is disposed before each restart and in onStop.
 */
package com.calrozo.amcremote2

import android.os.Bundle
import de.mannodermaus.rxbonjour.BonjourEvent
import de.mannodermaus.rxbonjour.RxBonjour
import de.mannodermaus.rxbonjour.drivers.jmdns.JmDNSDriver
import de.mannodermaus.rxbonjour.platforms.android.AndroidPlatform
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class MainActivity : FlutterActivity() {
    private val CHANNEL: String = "amcremote2.calrozo.com/discovery"
    private var nsdDisposable: Disposable = Disposables.empty()
    private val SERVICE_TYPE = "_amc-rest._tcp"
    private val SERVICE_NAME = "AMC RESTful Service"
    private var discoveredIP: String? = null //Storage for discovered IP
    /**
     * Only the latest call's Result is kept, so a newer call replaces an older one that has not
     * yet been answered.
     */
    var discoveredResult: MethodChannel.Result? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)

        //Set up the Method Channel with Flutter to expose functions
        MethodChannel(flutterView, CHANNEL).setMethodCallHandler { call, result ->
            discoveredResult = result
            // The Result is saved before dispatch so the discovery callbacks can reply to it
            // later; getIP's return value itself is ignored here.
            when (call.method) {
                "getIP" -> getIP()
                else -> result.notImplemented()
            }
        }

        restartDiscovery()
    }


    override fun onStop() {
        super.onStop()
        // Discovery is not restarted when the activity starts again, so the next scan begins only
        // on the next getIP call.
        unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Start up the service by recreating the listening bonjour event
     */
    private fun restartDiscovery() {
        // Always start fresh
        unsubscribe()

        // Kick off discovery
        nsdDisposable = RxBonjour.Builder()
                .platform(AndroidPlatform.create(this))
                .driver(JmDNSDriver.create())
                .create()
                .newDiscovery(SERVICE_TYPE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // observeOn makes events arrive on the main thread, so the fields and the
                    // Flutter replies are only touched there.
                    when (it) {
                        is BonjourEvent.Added -> {
                            // Service was found
                            System.out.println("Resolved Service: ${it.service}")
                            System.out.println("v4Host: ${it.service.v4Host}")
                            val v4Host = it.service.v4Host
                            System.out.println("v4Host IP: ${v4Host}")
                            // If the service has no IPv4 address this is null, and null is sent as
                            // a success.
                            val v4HostString = v4Host?.hostAddress
                            System.out.println("v4HostString: $v4HostString")

                            discoveredIP = v4HostString
                            discoveredResult?.success(discoveredIP)
                        }
                        is BonjourEvent.Removed -> {
                            // Service went away or was closed
                            println("Lost Service: ${it.service}")
                        }
                    }
                }, { error ->
                        // Something went haywire
                        println("Error during Discovery: ${error.message}")
                        // Only a call still waiting gets this error; the cached IP is left
                        // unchanged.
                        discoveredResult?.error("UNAVAILABLE", "IP not available.", null)
                })
    }

    /**
     * Trigger a new discovery event and return the last discovered IP address
     */
    private fun getIP(): String? {
        // The restart only begins a new scan, so the value returned is the IP found earlier, or
        // null.
        restartDiscovery()
        println("MainActivity.kt: Discovered IP: $discoveredIP")
        return discoveredIP
    }

    /**
     * Unsubscribe from the Discovery service
     */
    private fun unsubscribe() {
        // Disposing an empty or already-disposed Disposable does nothing, so this is fine to call
        // repeatedly.
        nsdDisposable.dispose()
    }
}
