// Stand-in for the file that the Flutter tool generates from the app's plugins: this app has none.
package io.flutter.plugins

import io.flutter.app.FlutterActivity

object GeneratedPluginRegistrant {
    fun registerWith(registry: FlutterActivity) {
    }
}
