package com.ralvirex.premiumapp3.services

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_PERMISSION_ACTION_REQUEST
import com.ralvirex.premiumapp3.ui.activities.MainActivity

/**
 * Android permissions, asked for by feature. Once a feature's permissions are granted, its users
 * hear EVENT_PERMISSION_ACTION_REQUEST and go on with what they wanted to do.
 */
object PermissionsController {
    private const val REQUEST_CODE_BASE = 4100

    enum class Modules(val permissions: Array<String>) {
        Location(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)),
        Camera(arrayOf(Manifest.permission.CAMERA)),
        Storage(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        )
    }

    private var activity: MainActivity? = null
    private val requested = mutableSetOf<Modules>()

    fun setActivity(activity: MainActivity) {
        this.activity = activity
    }

    fun onDestroy() {
        activity = null
    }

    fun hasModulePermission(module: Modules) = module.permissions.all {
        ContextCompat.checkSelfPermission(ApplicationInstance.context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the feature's permissions. When the user asked for the feature ([fromUser]) after
     * refusing it for good, the app's settings page opens instead, as Android no longer asks.
     */
    fun checkModulePermission(module: Modules, fromUser: Boolean) {
        if (hasModulePermission(module)) {
            EVENT_PERMISSION_ACTION_REQUEST(module)
            return
        }
        val activity = activity ?: return
        val refusedForGood = module in requested && module.permissions.none {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
        if (fromUser && refusedForGood) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
            return
        }
        requested.add(module)
        ActivityCompat.requestPermissions(activity, module.permissions, REQUEST_CODE_BASE + module.ordinal)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val module = Modules.values().getOrNull(requestCode - REQUEST_CODE_BASE) ?: return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            EVENT_PERMISSION_ACTION_REQUEST(module)
        }
    }
}
