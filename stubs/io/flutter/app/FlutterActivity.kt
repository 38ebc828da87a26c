// Stand-in for the Flutter engine: its view draws nothing and keeps each channel's handler by name.
package io.flutter.app

import android.app.Activity

import io.flutter.plugin.common.MethodChannel

open class FlutterActivity : Activity() {
    val flutterView = FlutterView()
}

class FlutterView {
    val handlers = HashMap<String, MethodChannel.MethodCallHandler>()
}
