/*
 * Runs a two-step collection-center sign-up screen that hosts one fragment per step in separate
 * containers and switches steps by toggling container visibility and tab colors, never by
 * replacing fragments. Each time the screen starts, it checks coarse location permission. If the
 * permission is missing, it requests it, showing a rationale snackbar first when the system asks
 * for one. If granted, it either reads the last known location or sends the user to location
 * settings, rechecking in onActivityResult until location is on. A location that arrives is
 * written as text into the public registerInfo object. Logout clears preferences and opens the
 * walkthrough screen, while back asks before ending the whole process.
 */
package com.tortarex.partnerapp.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.tortarex.partnerapp.BuildConfig
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.RegisterationInfo
import com.tortarex.partnerapp.fragment.BasicCollectionInfoRegisterFragment
import com.tortarex.partnerapp.fragment.ChemistFragment
import com.tortarex.partnerapp.utils.AppUtils
import com.tortarex.partnerapp.utils.AppPrefs
import kotlin.system.exitProcess

class CollectionCenterSignupActivity : FragmentActivity() {
    private lateinit var mActivity: Activity

    private lateinit var tabFirst: TextView
    private lateinit var tabSecond: TextView

    lateinit var basicCollectionFragment: BasicCollectionInfoRegisterFragment

    private val TAG = "ChemistSignupActivity"

    /**
     * Matched in onRequestPermissionsResult to pick out the answer to
     * startLocationPermissionRequest.
     */
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34

    /**
     * Passed to AppUtils.requestLocationSettings and matched in onActivityResult, so the
     * location-settings loop only reacts to its own result.
     */
    private val LOCATION_RESPONSE_CODE = 12342

    private lateinit var basicFrameLayout: FrameLayout
    private lateinit var collectionFrameLayout: FrameLayout
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Receives latitude and longitude as decimal strings from getLastLocation's success callback;
     * if no location ever arrives, these fields keep whatever RegisterationInfo starts with.
     */
    var registerInfo = RegisterationInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chemist_registration_layout)
        mActivity = this
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbar_text = mToolbar.findViewById<TextView>(R.id.id_toolbar_heading_text)
        toolbar_text.text = getString(R.string.register_page)
        tabFirst = findViewById(R.id.id_tab_first)
        tabSecond = findViewById(R.id.id_tab_second)
        // Only the second tab's label is set in code; the first keeps its text from the layout.
        tabSecond.setText("Step 2 \nCollection Center Info")
        val fm = supportFragmentManager
        basicFrameLayout = findViewById(R.id.id_container_basic)
        collectionFrameLayout = findViewById(R.id.id_container_chemist)
        // After a recreation the fragment manager has restored both steps: step 1 is that one.
        basicCollectionFragment = (fm.findFragmentByTag("BASIC") ?: BasicCollectionInfoRegisterFragment()) as BasicCollectionInfoRegisterFragment
        var logout_button = findViewById<LinearLayout>(R.id.id_logout_button)
        logout_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showLogoutConfirmationDialog()
            }
        })
        // Both step fragments are added once, on the first start, and only their containers are
        // shown or hidden, so each keeps its entered data when switching tabs.
        if (savedInstanceState == null) {
            addFragmentBasic(fm)
            addFragmentCollectionInfo(fm)
        }
        // Runs on every create, including recreation, so the screen always opens on step 1 even if
        // step 2 was showing before.
        showBasicFragment(true)
        tabFirst.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBasicFragment(true)
            }
        })

        tabSecond.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBasicFragment(false)
            }
        })
        // Must be assigned here because onStart runs after onCreate and may call getLastLocation,
        // which reads this client.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    /**
     * Indefinite length keeps the message up until the action is tapped or it is dismissed; the
     * action button is added only when both a nonzero string id and a listener are given.
     */
    private fun showSnackbar(snackStrId: Int, actionStrId: Int, listener: View.OnClickListener?) {

        val snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            getString(snackStrId),
            Snackbar.LENGTH_INDEFINITE
        )
        if (actionStrId != 0 && listener != null) {
            snackbar.setAction(getString(actionStrId), listener)
        }
        snackbar.show()
    }

    private fun addFragmentBasic(fragmentManager: FragmentManager) {
        val ft = fragmentManager.beginTransaction()
        // The tag "BASIC" is what onCreate looks up after recreation, so basicCollectionFragment
        // points at the restored instance rather than a detached new one.
        ft.add(R.id.id_container_basic, basicCollectionFragment, "BASIC")
        ft.commit()
    }

    private fun addFragmentCollectionInfo(fragmentManager: FragmentManager) {
        val ft = fragmentManager.beginTransaction()
        // Added without a tag or stored reference, so this activity cannot reach the step 2
        // fragment after adding it.
        ft.add(R.id.id_container_chemist, ChemistFragment())
        ft.commit()
    }


    /**
     * Checks only coarse location, the same single permission that startLocationPermissionRequest
     * asks for.
     */
    private fun checkPermissions(): Boolean {
        val permissionState = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Provides a simple way of getting a device's location and is well suited for
     * applications that do not require a fine-grained location and that do not need location
     * updates. Gets the best and most recent location currently available, which may be null
     * in rare cases when a location is not available.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        Log.d(TAG, "getLastLocation() ")
        // The listener is bound to this activity, so the callback is dropped if the activity stops
        // before the task completes. A null result leaves registerInfo unchanged with no retry
        // until the next onStart.
        fusedLocationClient.lastLocation
            .addOnSuccessListener(this, OnSuccessListener<Location?> { location ->
                if (location != null) {
                    Log.d(TAG, "Latitude " + location.longitude)
                    Log.d(TAG, "Longitude " + location.latitude)

                    // Stored with Double.toString, e.g. 12.9716 becomes "12.9716".
                    registerInfo.longitude = location.longitude.toString()
                    registerInfo.latitude = location.latitude.toString()

                }
            })
    }

    /**
     * With a rationale, the actual request waits until the user taps OK on the snackbar; otherwise
     * it is made at once.
     */
    private fun requestPermissions() {
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.")
            showSnackbar(R.string.permission_rationale,
                android.R.string.ok, View.OnClickListener {
                    // Request permission
                    startLocationPermissionRequest()
                })
        } else {
            Log.i(TAG, "Requesting permission")
            // Request permission. It is possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            startLocationPermissionRequest()
        }
    }


    private fun showLogoutConfirmationDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage("Do you want to logout?")
        builder.setPositiveButton("Yes") { _, _ ->
            AppPrefs.clearAppPreferences(this@CollectionCenterSignupActivity)
            val nextScreen = Intent(this@CollectionCenterSignupActivity, WalkThroughActivity::class.java)
            startActivity(nextScreen)
            finish()
        }
        builder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }
        val alertDialog: AlertDialog = builder.create()
        // Not cancelable, so only the Yes or No buttons close the dialog.
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun startLocationPermissionRequest() {
        ActivityCompat.requestPermissions(
            this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_PERMISSIONS_REQUEST_CODE
        )
    }

    /**
     * true makes the step 1 container visible and step 2 gone, giving step 1's underline and text
     * the selected colors and step 2 the unselected ones; false mirrors this. Only visibility
     * changes, so both fragments stay attached and keep their input.
     */
    fun showBasicFragment(showBasic: Boolean) {
        if (showBasic) {
            collectionFrameLayout.visibility = View.GONE
            basicFrameLayout.visibility = View.VISIBLE
            val tv = findViewById<View>(R.id.id_basic_tab_line)
            tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_selected_underline))
            val tv2 = findViewById<View>(R.id.id_chemist_tab_line)
            tv2.setBackgroundColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.tab_unselected_underline
                )
            )
            tabFirst.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_selected_text))
            tabSecond.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_text))
        } else {
            collectionFrameLayout.visibility = View.VISIBLE
            basicFrameLayout.visibility = View.GONE
            val tv = findViewById<View>(R.id.id_chemist_tab_line)
            tv.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_selected_underline))
            val tv2 = findViewById<View>(R.id.id_basic_tab_line)
            tv2.setBackgroundColor(
                ContextCompat.getColor(
                    mActivity,
                    R.color.tab_unselected_underline
                )
            )
            tabSecond.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_selected_text))
            tabFirst.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_text))
        }
    }

    /**
     * Repeats on every return to the foreground, so coming back from the app settings page or the
     * location settings screen re-runs the whole permission and location check.
     */
    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart() ")
        if (!checkPermissions()) {
            requestPermissions()
        } else {
            // When location is off, the user is asked to turn it on, and the outcome arrives in
            // onActivityResult under LOCATION_RESPONSE_CODE.
            val isGpsProviderEnabled = AppUtils.isLocationEnabled(this)
            if (isGpsProviderEnabled) {
                getLastLocation()
            } else {
                AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is only logged; the decision rests on rechecking whether location is enabled,
        // so declining keeps re-asking until it is turned on.
        if (requestCode == LOCATION_RESPONSE_CODE) {
            Log.d(TAG, "Result Value" + resultCode)
            if (!AppUtils.isLocationEnabled(this)) {
                AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
            } else {
                getLastLocation()
            }
        }
    }

    /**
     * super is not called, so back never closes the screen by itself; YES finishes every activity
     * in the task and then ends the process with status 0.
     */
    override fun onBackPressed() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle("Exit")
        alertDialog.setMessage("Are you sure you want to exit?")
        alertDialog.setPositiveButton("YES") { dialogInterface, i ->
            finishAffinity()
            exitProcess(0)
        }

        alertDialog.setNegativeButton("NO") { dialog, which ->
            dialog.dismiss()
        }
        alertDialog.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        Log.i(TAG, "onRequestPermissionResult")
        // Only one permission is requested, so grantResults[0] is its result; an empty array means
        // the dialog was interrupted and nothing further happens until the next onStart.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i(TAG, "User interaction was cancelled.")
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.
                getLastLocation()
            } else {
                // Permission denied.

                showSnackbar(R.string.permission_denied_explanation,
                    R.string.settings, View.OnClickListener {
                        // Build intent that displays the App settings screen.
                        val intent = Intent()
                        // Opens this app's own details page in system settings, identified by
                        // BuildConfig.APPLICATION_ID, where the user can grant the denied
                        // permission by hand.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri =
                            Uri.fromParts("package", BuildConfig.APPLICATION_ID, null)
                        intent.data = uri
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    })

            }
        }
    }

}
