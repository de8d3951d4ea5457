/*
 * Listeners of WalkThroughActivity. They page through the walkthrough with the tabs and the Next
 * button, and leave it for the login screen through Next on the last page or through Skip. They
 * also store the device's last location in preferences and hand the partner login answer to
 * openSession. The tab listener must be given the same pager the tabs belong to, since a tab's
 * position is used directly as the page index.
 */
package com.tortarex.partnerapp.activity

import android.app.ProgressDialog
import android.location.Location
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.tabs.TabLayout
import com.tortarex.partnerapp.model.LoginResponse
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils
import com.tortarex.partnerapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PartnerLoginCallback(private val activity: WalkThroughActivity, private val dialog: ProgressDialog) :
    Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) =
        openSession(activity, dialog, response)

    /**
     * A failed call reaches openSession as a null response: the dialog closes, a toast shows and
     * the walkthrough stays.
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) = openSession(activity, dialog, null)
}

class LastLocationCallback(private val activity: WalkThroughActivity) : OnSuccessListener<Location?> {
    override fun onSuccess(location: Location?) {
        // Got last known location. In some rare situations this can be null.
        if (location != null) {
            // The coordinates are stored as strings under the AppUtils keys, the same keys that
            // HomeActivity's LastLocationSuccessListener writes.
            PermissionUtils.saveStoredValue(activity, AppUtils.getLatitudeKey(), location.latitude.toString())
            PermissionUtils.saveStoredValue(activity, AppUtils.getLongitudeKey(), location.longitude.toString())
        }
    }
}

class NextClickListener(private val activity: WalkThroughActivity, private val viewPager: ViewPager) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // For example, with 3 pages, Next advances from pages 0 and 1, while on page 2 (count - 1)
        // it leaves for login. The adapter must already be set, or the !! throws.
        if (viewPager.currentItem < viewPager.adapter!!.count - 1) {
            viewPager.currentItem = viewPager.currentItem + 1
        } else {
            activity.LoginScreen()
        }
    }
}

class SkipClickListener(private val activity: WalkThroughActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.LoginScreen()
    }
}

class PageChangeListener(private val viewPager: ViewPager) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        viewPager.currentItem = tab.position
    }

    /**
     * Nothing to do here, because only the newly selected tab moves the pager.
     */
    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
