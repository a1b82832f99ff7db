// A stand-in for Flutter's embedding: this app has no plugins to register.
package io.flutter.plugins

object GeneratedPluginRegistrant {
    fun registerWith(activity: io.flutter.app.FlutterActivity) {}
}
