/*
 * Click, dialog and location listeners that ChemistSignupActivity attaches to its views. Most of
 * them hold the activity and call back into it rather than keeping state of their own. The tab
 * listeners switch between the two sign-up steps through showBasicFragment. The location listener
 * writes the fix into the activity's registerInfo and into the fragment's text. The logout pair
 * opens or dismisses the confirmation dialog.
 */
package com.tortarex.partnerapp.activity

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.google.android.gms.tasks.OnSuccessListener

/** Listeners of ChemistSignupActivity. */
class LogoutButtonListener(private val activity: ChemistSignupActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ChemistSignupActivity.showLogoutConfirmationDialog(activity)
    }
}

class TabFirstClickListener(private val activity: ChemistSignupActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // true shows the basic-details step; TabSecondClickListener passes false, which is also
        // what the fragment's Next uses to open step 2.
        activity.showBasicFragment(true)
    }
}

class TabSecondClickListener(private val activity: ChemistSignupActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showBasicFragment(false)
    }
}

/**
 * The last known location can be null when the device has no recent fix; then nothing is stored
 * and the fragment is not updated.
 */
class LastLocationListener(private val activity: ChemistSignupActivity) : OnSuccessListener<Location?> {
    override fun onSuccess(location: Location?) {
        if (location != null) {
            // The coordinates are kept as strings; a point picked on the map later overwrites them
            // through the fragment's storePicked.
            activity.registerInfo.latitude = location.latitude.toString()
            activity.registerInfo.longitude = location.longitude.toString()
            // updateLocationText ignores this fix once the user has picked a place on the map.
            activity.basicChemistFragment.updateLocationText(location.latitude, location.longitude)
        }
    }
}

/** Opens this app's settings screen, in its own task. */
class SettingsListener(private val activity: ChemistSignupActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }
}

object LogoutCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Only closes the dialog; the stored session is left as it is.
        dialog.dismiss()
    }
}
