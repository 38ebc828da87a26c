/*
 * Hosts the Flutter UI and answers its platform-channel calls. On create, it registers plugins,
 * opens the storage permission screen and installs the channel handler. The handler either
 * broadcasts a media-scan intent for a given path or returns the downloaded songs as a JSON
 * string. If the permission screen comes back without RESULT_OK, the activity closes.
 */
package com.obvitra.karaoke

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.google.gson.Gson
import com.obvitra.karaoke.Constants.Companion.ACTION_MEDIA_SCANNER_SCAN_FILE
import com.obvitra.karaoke.Constants.Companion.FETCH_AUDIO_METHOD
import com.obvitra.karaoke.Constants.Companion.REQUEST_CODE_PERMISSION

import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant

import java.io.File

import me.tankery.permission.PermissionRequestActivity

class MainActivity : FlutterActivity() {
    /**
     * The Flutter side must open a channel with this exact name to reach handleMethodCall.
     */
    private val CHANNEL_NAME = "com.obvitra.appsing"

    /**
     * Overwritten on every incoming call, so it refers only to the most recent call's result.
     */
    internal lateinit var channelResult: MethodChannel.Result

    internal lateinit var channel: MethodChannel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GeneratedPluginRegistrant.registerWith(this)
        // This only launches the permission screen; the outcome arrives later in onActivityResult,
        // so the channel below is set up before permission is known.
        checkPermission()

        setUpMethodChannel()
    }

    private fun setUpMethodChannel() {
        // flutterView is available only after super.onCreate, so this must run after it.
        channel = MethodChannel(flutterView, CHANNEL_NAME)
        channel.setMethodCallHandler { call, result ->
            channelResult = result
            handleMethodCall(call, result)
        }
    }

    private fun scanFile(pathFile: String) {
        // Asks the media scanner to index the file, so a newly written song can appear in later
        // MediaStore queries.
        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(pathFile))))
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            ACTION_MEDIA_SCANNER_SCAN_FILE -> {
                // Arguments that are not a map, or a map without "path", skip the scan but still
                // reply with success.
                if (call.arguments is HashMap<*, *>) {
                    val path = (call.arguments as HashMap<*, *>)["path"]
                    path?.let {
                        Log.e("mytest", it.toString())
                        scanFile(it.toString())
                    }
                }
                result.success(null)
            }

            FETCH_AUDIO_METHOD -> {
                val listSongs = FileUtils().getSongsDownloaded(this)
                // Serialises to a JSON array of objects with the SongEntity field names: id, name,
                // artist, path and time.
                val json = Gson().toJson(listSongs)
                result.success(json)
            }

            else -> result.notImplemented()
        }

    }

    private fun checkPermission() {
        PermissionRequestActivity.start(this, REQUEST_CODE_PERMISSION,
                arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                getString(R.string.permission_rationale_msg),
                getString(R.string.permission_rationale_msg_settings)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Any result other than RESULT_OK for this request, including a cancel, closes the
            // app.
            if (resultCode != Activity.RESULT_OK) {
                finish()
            }
        }
    }
}
