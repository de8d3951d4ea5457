package com.tortarex.partnerapp.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.fragment.FrChangePassword
import com.tortarex.partnerapp.fragment.LedgerFragment
import com.tortarex.partnerapp.fragment.LedgerSummaryFragment
import com.tortarex.partnerapp.fragment.MyAccountFragment
import com.tortarex.partnerapp.fragment.MyLeadsFragment
import com.tortarex.partnerapp.fragment.NavigationDrawerFragment
import com.tortarex.partnerapp.fragment.NewLeadsFragment
import com.tortarex.partnerapp.fragment.RequestSampleFragment
import com.tortarex.partnerapp.newbooking.NewBookingFragment
import com.tortarex.partnerapp.utils.AppUtils
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils

/**
 * Hosts the drawer-driven screens. It swaps fragments in R.id.container, keeps the toolbar heading
 * in step with them, and asks for coarse location each time the activity starts.
 */
class HomeActivity : BaseActivity(),NavigationDrawerFragment.NavigationDrawerCallbacks {

    internal lateinit var frMain: NewLeadsFragment
    internal lateinit var frChangePassword: FrChangePassword
    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private var mNavigationDrawerFragment: NavigationDrawerFragment? = null

    /**
     * Heading text shown in the toolbar.
     */
    private lateinit var mToolBarName: TextView
    private lateinit var mToolbar: Toolbar

    private val TAG = "MainActivity"

    // Used in checking for runtime permissions.
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Tells the location-settings result apart in onActivityResult. FragmentActivity only accepts
     * request codes that fit in 16 bits, and 12342 does.
     */
    private val LOCATION_RESPONSE_CODE = 12342



    /**
     * Shows a [Snackbar].
     *
     * @param snackStrId The id for the string resource for the Snackbar text.
     * @param actionStrId The id for the string resource of the action item.
     * @param listener The listener associated with the Snackbar action.
     */
    private fun showSnackbar(
            snackStrId: Int,
            actionStrId: Int,
            listener: View.OnClickListener?
    ) {
        val snackbar = Snackbar.make(findViewById(android.R.id.content), getString(snackStrId), Snackbar.LENGTH_INDEFINITE)
        // The action is added only when both an action string and a listener are given. Without
        // one, the indefinite Snackbar stays until it is dismissed some other way.
        if (actionStrId != 0 && listener != null) {
            snackbar.setAction(getString(actionStrId), listener)
        }
        snackbar.show()
    }


    /**
     * Return the current state of the permissions needed.
     */
    private fun checkPermissions(): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Both callers in onStart and onRequestPermissionsResult reach this only after coarse location
     * is granted. onActivityResult gets here through the settings request that onStart makes after
     * that same check.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        Log.d(TAG, "getLastLocation() ")
        // The task can succeed with a null location when no fix is cached, and the listener
        // receives that null.
        fusedLocationClient.lastLocation
                .addOnSuccessListener(this, LastLocationSuccessListener(this))
    }

    private fun startLocationPermissionRequest() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            Log.i(TAG, "Displaying permission rationale to provide additional context.")
            showSnackbar(R.string.permission_rationale, android.R.string.ok, PermissionRationaleListener(this))
        } else {
            Log.i(TAG, "Requesting permission")
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            requestPermissions()
        }
    }


    private fun showConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Do you want to logout?")
                .setPositiveButton("Yes",LogoutConfirmListener(this))
                .setNegativeButton("No", DialogCancelListener)
        val alertDialog = builder.create()
        // Back or an outside touch will not dismiss it, so the user must choose Yes or No.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun requestPermissions() {

        // Request permission. It's possible this can be auto answered if device policy
        // sets the permission in a given state or the user denied the request previously.
        ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_PERMISSIONS_REQUEST_CODE
        )
    }

    override fun onNavigationDrawerItemSelected(position: Int) {
        // update the main content by replacing fragments
        val fragmentManager = supportFragmentManager


        // The positions must match the drawer's item order. 6 is logout, and any unknown position
        // falls back to New Lead.
        when (position) {
            0 -> {
                val ft = fragmentManager.beginTransaction()
                // User type 2 gets the full ledger and every other type gets the summary. The
                // toolbar heading is the same for both.
                val fr = if (PermissionUtils.getUserType(this)==2) {
                    LedgerFragment()
                } else {
                    LedgerSummaryFragment()
                }
                ft.replace(R.id.container, fr)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                mToolBarName.text = getString(R.string.my_ladger)
            }

            1 -> {
                val ft = fragmentManager.beginTransaction()
                val fr = NewBookingFragment()
                ft.replace(R.id.container, fr)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                mToolBarName.text = getString(R.string.new_booking)
            }
            2 -> {
                val ft2 = fragmentManager.beginTransaction()
                val newLeadsFragment = NewLeadsFragment()
                ft2.replace(R.id.container, newLeadsFragment)
                ft2.commit()
                mToolBarName.text = "New Lead"
            }

            3 -> {
                val fr = MyAccountFragment()
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.container, fr)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                ft.commit()
                mToolBarName.text = getString(R.string.my_account)

            }
            4 -> {
                val fr = MyLeadsFragment()
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.container, fr)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                ft.commit()
                mToolBarName.text = getString(R.string.my_leads)
            }
            5 -> {
                val fr = RequestSampleFragment()
                val ft = fragmentManager.beginTransaction()
                ft.replace(R.id.container, fr)
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                mToolBarName.text = getString(R.string.request_sample_fragment)
            }
            // Only a dialog opens here. The container and the toolbar heading keep showing the
            // previous screen.
            6 -> showConfirmationDialog()
            else -> {
                val ft2 = fragmentManager.beginTransaction()
                val newLeadsFragment2 = NewLeadsFragment()
                ft2.replace(R.id.container, newLeadsFragment2)
                ft2.commit()
                mToolBarName.text = "New Lead"
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // While location stays off, this asks again each time the settings screen returns, so it
        // keeps prompting until location is enabled.
        if (requestCode == LOCATION_RESPONSE_CODE) {
            Log.d(TAG, "Result Value" + resultCode)
            if (!AppUtils.isLocationEnabled(this)) {
                AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
            } else {

                getLastLocation()
            }
        }

    }

    override fun onBackPressed() {
        // Back first closes an open drawer, then leaves the change-password screen. Only then does it ask to exit.
        if (mNavigationDrawerFragment!!.isDrawerOpen()) {
            mNavigationDrawerFragment!!.closeDrawer()
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Exit")
            builder.setMessage("Are you sure you want to exit?")
            builder.setPositiveButton("YES",ExitConfirmListener(this))
            builder.setNegativeButton("NO", ExitCancelListener)
            builder.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mToolbar = findViewById(R.id.toolbar)
        mToolBarName = mToolbar.findViewById(R.id.id_toolbar_heading_text)

        mNavigationDrawerFragment = supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment?

        setSupportActionBar(mToolbar)
        // The heading is the custom TextView in the toolbar, so the default title is hidden to
        // avoid showing two.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Set up the drawer.
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment!!.setUp(
                    R.id.navigation_drawer,
                    findViewById(R.id.drawer_layout), mToolbar)
        }


        findViewById<DrawerLayout>(R.id.drawer_layout).setScrimColor(ContextCompat.getColor(this, R.color.transparent_grey_color))

        // Picks the first screen by user type: 2 opens New Lead (position 2), 1 opens Request
        // Sample (position 5), and any other type opens New Booking (position 1).
        if (PermissionUtils.getUserType(this)==2) {
            onNavigationDrawerItemSelected(2)
        } else if (PermissionUtils.getUserType(this)==1){
            onNavigationDrawerItemSelected(5)
        } else{
            onNavigationDrawerItemSelected(1)
        }

        // Created here because onStart, which always runs after onCreate, may call getLastLocation
        // straight away.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        Log.i(TAG, "onRequestPermissionResult")
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only ACCESS_COARSE_LOCATION is requested, so grantResults[0] is the only entry that
            // matters. An empty array means the request was cancelled, and nothing else happens.
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                getLastLocation()
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected a core permission for the
                // app, which makes the Activity useless. In a real app, core permissions would
                // typically be best requested during a welcome-screen flow.

                // Additionally, it is important to remember that a permission might have been
                // rejected without asking the user for permission (device policy or "Never ask
                // again" prompts). Therefore, a user interface affordance is typically implemented
                // when permissions are denied. Otherwise, your app could appear unresponsive to
                // touches or interactions which have required permissions.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings, PermissionDeniedListener(this))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart() ")
        // This runs on every start, not just the first, so returning from settings or the
        // background checks permission and location again.
        if (!checkPermissions()) {
            startLocationPermissionRequest()
        } else {

            if (AppUtils.isLocationEnabled(this)) {

                getLastLocation()
            } else {
                AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
            }

        }
    }


    //Updating visible fragment in container
    fun selectFrag(view: View) {

        // add() puts the new fragment on top of whatever the container already holds. Only the
        // change-password fragment goes on the back stack, so Back removes it, while the tagOne
        // fragment stays until it is replaced.
        if (view.tag == AppUtils.tagOne()) {
            val ft = supportFragmentManager.beginTransaction()
            frMain = NewLeadsFragment()
            ft.add(R.id.container, frMain)
            ft.commit()

        } else if (view.tag == AppUtils.tagTwo()) {
            val ft = supportFragmentManager.beginTransaction()
            frChangePassword = FrChangePassword()
            ft.add(R.id.container, frChangePassword)
            ft.addToBackStack(AppUtils.tagTwo())
            ft.commit()
        }
    }


}
