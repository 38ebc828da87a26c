/*
 * Robolectric tests drive MainActivity through the handler it registers for the
 * "com.obvitra.appsing" channel, as Flutter calls would arrive, and read back what that handler
 * answers. The first test follows the storage permission request started at launch and the finish
 * on refusal. The other two mount external storage, fill the media provider by scan calls or by
 * direct inserts, and check the JSON song list that the fetch method returns. JUnit makes a new
 * instance per test, so each test builds its own activity through the field.
 */
package com.obvitra.karaoke

import android.app.Activity
import android.content.ContentValues
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore.Audio.Media

import com.google.gson.Gson

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File

import me.tankery.permission.PermissionRequestActivity

import media.MediaProvider

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Calls MainActivity's handler as the Flutter side would, and returns its answer. */
    private fun call(method: String, arguments: Any? = null): Any? {
        // Unit means neither callback ran, which stays distinct from an answer of success(null).
        var answer: Any? = Unit
        // The handler is looked up by channel name, and the !! throws if MainActivity registered
        // none under it; an answer given only after this call returns is not seen.
        activity.flutterView.handlers["com.obvitra.appsing"]!!.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) {
                answer = result
            }

            override fun notImplemented() {
                // Turning notImplemented into a marker string lets tests assert it like any other
                // value.
                answer = "notImplemented"
            }
        })
        return answer
    }

    private fun mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // "media" is MediaStore's authority, so Media.EXTERNAL_CONTENT_URI resolves to this
        // provider.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    @Test
    fun startAsksForStorageAndARefusalFinishes() {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(122, started.requestCode)
        assertEquals(PermissionRequestActivity::class.java.name, started.intent.component!!.className)
        assertEquals(listOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                started.intent.getStringArrayExtra(PermissionRequestActivity.PERMISSIONS)!!.toList())
        assertEquals(activity.getString(R.string.permission_rationale_msg), started.intent.getStringExtra(PermissionRequestActivity.RATIONALE))
        assertEquals(activity.getString(R.string.permission_rationale_msg_settings), started.intent.getStringExtra(PermissionRequestActivity.SETTINGS))
        // External storage is not mounted yet.
        assertEquals("[]", call(Constants.FETCH_AUDIO_METHOD))

        // RESULT_OK keeps the activity open, while RESULT_CANCELED finishes it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertFalse(activity.isFinishing)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun scannedSongsAreListedNewestFirst() {
        mountStorage()
        val folder = File(Environment.getExternalStorageDirectory(), "my_karaoke")
        val old = File(folder, "old.mp3")
        val new = File(folder, "sub/new.mp3")
        new.parentFile!!.mkdirs()
        // The provider stores modification time in seconds, so these become 1000 and 2000 and
        // new.mp3 sorts first; its place under sub/ shows that subfolders are included.
        for ((file, modified) in listOf(old to 1000_000L, new to 2000_000L)) {
            file.writeText("")
            file.setLastModified(modified)
            call(Constants.ACTION_MEDIA_SCANNER_SCAN_FILE, hashMapOf("path" to file.path))
        }
        // A bare string instead of a map with "path" is answered with success(null).
        assertNull(call(Constants.ACTION_MEDIA_SCANNER_SCAN_FILE, old.path))
        assertEquals("notImplemented", call("other"))
        // The scan broadcasts are delivered only once the main looper runs, so rows exist only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(new.path, old.path), Gson().fromJson(call(Constants.FETCH_AUDIO_METHOD) as String, Array<SongEntity>::class.java).map { it.path })
    }

    @Test
    fun fetchKeepsOnlyMusicUnderTheFolder() {
        mountStorage()
        val folder = FileUtils().getAbsolutePathFolder("my_karaoke")
        // Only a.mp3 should be listed: ring.mp3 has is_music 0 and b.mp3 lies outside the folder.
        for ((path, isMusic) in listOf(folder + "a.mp3" to 1, folder + "ring.mp3" to 0, "/sdcard/Music/b.mp3" to 1)) {
            val values = ContentValues()
            values.put(Media.TITLE, "t")
            values.put(Media.ARTIST, "x")
            values.put(Media.DATA, path)
            values.put(Media.DURATION, 5)
            values.put(Media.IS_MUSIC, isMusic)
            activity.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)
        }
        // id "1" is the row id of the first insert, and every field, duration included, is
        // expected as a JSON string.
        assertEquals("[{\"id\":\"1\",\"name\":\"t\",\"artist\":\"x\",\"path\":\"" + folder + "a.mp3\",\"time\":\"5\"}]", call(Constants.FETCH_AUDIO_METHOD))
    }
}
