/*
 * Lists audio tracks from the device MediaStore that sit under the app's "my_karaoke" folder on
 * external storage. getSongsDownloaded builds a path-prefix filter, and getSongs runs the query
 * and maps each cursor row to a SongEntity. Results are sorted newest-modified first. If external
 * storage is not mounted, the result is an empty list.
 */
package com.obvitra.karaoke

import android.content.Context
import android.os.Environment
import android.provider.MediaStore

import java.io.File

class FileUtils {

    fun getSongsDownloaded(context: Context): List<SongEntity> {
        // The trailing separator plus "%" makes a LIKE prefix such as "<sdcard>/my_karaoke/%", so
        // only files inside that folder match.
        val nameAppDownload = getAbsolutePathFolder("my_karaoke") + "%"
        val where = MediaStore.Audio.Media.DATA + " like '" + nameAppDownload + "'"

        return getSongs(context, where, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC")
    }

    /**
     * Side effect: the folder is created on disk if absent, so every call to getSongsDownloaded
     * also ensures it exists.
     */
    fun getAbsolutePathFolder(nameApp: String): String {
        val sdcard = Environment.getExternalStorageDirectory().toString()
        val path = sdcard + File.separator + nameApp
        File(path).mkdirs()
        // Ending with the separator keeps a sibling such as "my_karaoke2" from matching the
        // prefix.
        return path + File.separator
    }

    fun getSongs(context: Context, where: String?, whereArgs: Array<String>?, orderBy: String): List<SongEntity> {
        val songs = ArrayList<SongEntity>()

        val musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // The music flag is always added, so non-music audio under the folder is excluded even
        // when a caller passes its own filter.
        val selection = if (where == null) "is_music != 0" else where + " and is_music != 0"

        // With storage not mounted, the query is skipped and the empty list is returned.
        if (isSdPresent()) {
            val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION)
            val cursor = context.contentResolver.query(musicUri, projection, selection, whereArgs, orderBy)

            if (cursor != null) {
                // moveToFirst is false on an empty result, leaving the list empty.
                if (cursor.moveToFirst()) {
                    do {
                        val songName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                        val fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                        val artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST))
                        val songId = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                        val duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))

                        // MediaStore duration is in milliseconds; it is kept as its decimal
                        // string, e.g. 215000 becomes "215000".
                        val song = SongEntity(songId, songName, artist, fullPath, duration.toString())

                        songs.add(song)
                    } while (cursor.moveToNext())
                }

                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }

        return songs
    }


    private fun isSdPresent(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
}
