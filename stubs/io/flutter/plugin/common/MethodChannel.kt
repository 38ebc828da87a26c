// Stand-in for the Flutter engine's method channel: its handler is kept on the view under its name.
package io.flutter.plugin.common

import io.flutter.app.FlutterView

class MethodChannel(private val view: FlutterView, private val name: String) {

    fun setMethodCallHandler(handler: MethodCallHandler) {
        view.handlers[name] = handler
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}

class MethodCall(val method: String, val arguments: Any?)
