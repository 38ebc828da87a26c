/*
 * Holds shared constants; MainActivity matches incoming channel method names against these strings
 * and uses the permission request code to recognise the result of its permission screen.
 */
package com.obvitra.karaoke

class Constants {
    companion object {
        const val SPLASH_TIME: Long = 1500
        const val NETWORK_TIME_OUT: Long = 15 * 1000
        const val LIMIT_FOOD: Int = 20
        const val PREF_NAME = "recipe_pref"

        const val DATABASE_NAME = "recipe.db"
        const val DATABASE_VERSION = 2

        /**
         * The same value is passed to the permission activity and checked again in
         * onActivityResult, so the two must stay equal.
         */
        const val REQUEST_CODE_PERMISSION = 122

        const val FETCH_AUDIO_METHOD = "FETCH_AUDIO_METHOD"

        const val FETCH_AUDIO_METHOD_1 = "FETCH_AUDIO_METHOD_1"

        //  Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
        const val ACTION_MEDIA_SCANNER_SCAN_FILE = "ACTION_MEDIA_SCANNER_SCAN_FILE"
    }
}
