/*
 * Holds one track's MediaStore id, title, artist, file path and duration as strings.
 */
package com.obvitra.karaoke

data class SongEntity(val id:String, val name:String, val artist:String, val path:String, val time: String)
