// A stand-in for Flutter's embedding: an activity whose view keeps its channels' handlers.
package io.flutter.app

import io.flutter.plugin.common.*

open class FlutterActivity : android.app.Activity() {
    val flutterView = HashMap<String, (MethodCall, MethodChannel.Result) -> Unit>()
}
