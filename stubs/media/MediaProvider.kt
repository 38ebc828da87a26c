// Stand-in for the device's media provider (audio in in-memory SQLite) and its media scanner.
package media

import android.content.BroadcastReceiver
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore.Audio.Media

import java.io.File

class MediaProvider : ContentProvider() {
    private val db = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        db.execSQL("create table audio (_id integer primary key, title, artist, _data, _display_name, duration, date_modified, is_music)")
        val filter = IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        filter.addDataScheme("file")
        context!!.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val file = File(intent.data!!.path!!)
                val values = ContentValues()
                values.put(Media.TITLE, file.nameWithoutExtension)
                values.put(Media.ARTIST, "<unknown>")
                values.put(Media.DATA, file.path)
                values.put(Media.DISPLAY_NAME, file.name)
                // Duration is always 0 here; the platform scanner reads it from the file.
                values.put(Media.DURATION, 0)
                values.put(Media.DATE_MODIFIED, file.lastModified() / 1000)
                values.put(Media.IS_MUSIC, 1)
                insert(Media.EXTERNAL_CONTENT_URI, values)
            }
        }, filter)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
            db.query("audio", projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("audio", null, values))

    override fun getType(uri: Uri) = null

    /**
     * Update and delete change nothing and return 0 in this stub, unlike the platform provider.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
}
