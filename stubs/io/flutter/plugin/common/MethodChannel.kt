// A stand-in for Flutter's embedding: a channel whose handler answers Dart's calls.
package io.flutter.plugin.common

class MethodCall(val method: String)

class MethodChannel(private val messenger: HashMap<String, (MethodCall, Result) -> Unit>, private val name: String) {
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: (MethodCall, Result) -> Unit) {
        messenger[name] = handler
    }
}
