package com.tortarex.partnerapp.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.gms.tasks.OnSuccessListener
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils
import com.tortarex.partnerapp.utils.AppUtils

/** Stores the last known location; it is null when no fix is cached. */
class LastLocationSuccessListener(private val activity: HomeActivity) : OnSuccessListener<Location?> {
    override fun onSuccess(location: Location?) {
        if (location != null) {
            PermissionUtils.saveStoredValue(activity, AppUtils.getLatitudeKey(), location.latitude.toString())
            PermissionUtils.saveStoredValue(activity, AppUtils.getLongitudeKey(), location.longitude.toString())
        }
    }
}

object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

/** Opens the app's details in the settings, where the denied permission can be granted. */
class PermissionDeniedListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
}

/** The rationale's OK: asks for coarse location under 34, the code both screens check in onRequestPermissionsResult. */
class PermissionRationaleListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.requestLocationPermission(activity, 34)
    }
}

/** Ends the session and goes back to sign-in. */
class LogoutConfirmListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        PermissionUtils.clearAppPreferences(activity)
        activity.startActivity(Intent(activity, LoginActivity::class.java))
        activity.finish()
    }
}

class ExitConfirmListener(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.finish()
    }
}

object ExitCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
