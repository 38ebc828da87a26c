// Stand-in for the permission-requester library: RESULT_OK when all are granted, else a message.
package me.tankery.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast

class PermissionRequestActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(intent.getStringArrayExtra(PERMISSIONS)!!, 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) {
            setResult(RESULT_OK)
        } else {
            val message = if (denied.any { shouldShowRequestPermissionRationale(it) }) RATIONALE else SETTINGS
            Toast.makeText(this, intent.getStringExtra(message), Toast.LENGTH_LONG).show()
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        const val PERMISSIONS = "permissions"
        const val RATIONALE = "rationale"
        const val SETTINGS = "settings"

        fun start(activity: Activity, requestCode: Int, permissions: Array<String>, rationaleMessage: String, settingsMessage: String) {
            activity.startActivityForResult(Intent(activity, PermissionRequestActivity::class.java).putExtra(PERMISSIONS, permissions)
                    .putExtra(RATIONALE, rationaleMessage).putExtra(SETTINGS, settingsMessage), requestCode)
        }
    }
}
