/*
 * Runs a two-step registration screen. Each step's fragment sits in its own container, and a tab
 * click switches which container is visible, with showBasicFragment also recolouring the tab text
 * and underlines. Every start checks the coarse location permission. It then asks for that
 * permission (showing a rationale snackbar first when the system calls for one), sends the user to
 * location settings if location is off, or reads the last known location through the fused
 * provider. The permission dialog and the settings screen both report back into the chain that
 * ends in getLastLocation. The back and logout actions each go through a confirmation dialog.
 */
package com.tortarex.partnerapp.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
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
import com.google.android.material.snackbar.Snackbar
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.RegisterationInfo
import com.tortarex.partnerapp.fragment.BasicChemistInfoRegisterFragment
import com.tortarex.partnerapp.fragment.ChemistInfoFragment
import com.tortarex.partnerapp.utils.AppUtils

class ChemistSignupActivity : FragmentActivity() {


    /**
     * Created at the end of onCreate, so it is ready before onStart or any permission or settings
     * result calls getLastLocation.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Always the activity itself; it serves as the Context for the colour lookups in
     * showBasicFragment.
     */
    private lateinit var mActivity: Activity
    private lateinit var tabFirst: TextView
    private lateinit var tabSecond: TextView

    private lateinit var basicFrameLayout: FrameLayout
    private lateinit var chemistFrameLayout: FrameLayout
    /**
     * This is not private, and it is the same instance added under the tag "BASIC".
     */
    lateinit var basicChemistFragment: BasicChemistInfoRegisterFragment

    /**
     * This is a new, empty object for each activity instance, so this code does not carry its
     * contents across a recreation.
     */
    var registerInfo = RegisterationInfo()

    private val TAG = "ChemistSignupActivity"
    /**
     * Must match the check in onRequestPermissionsResult, or a permission answer is ignored.
     */
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34

    /**
     * Passed to AppUtils.requestLocationSettings and checked in onActivityResult, so the return
     * from the settings screen is routed back into the location chain.
     */
    private val LOCATION_RESPONSE_CODE = 12342


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chemist_registration_layout)
        mActivity = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbar_heading = toolbar.findViewById<TextView>(R.id.id_toolbar_heading_text)
        toolbar_heading.text = this.getString(R.string.register_page)

        tabFirst = findViewById(R.id.id_tab_first)
        tabSecond = findViewById(R.id.id_tab_second)

        val fragmentManager = supportFragmentManager

        basicFrameLayout = findViewById(R.id.id_container_basic)
        chemistFrameLayout = findViewById(R.id.id_container_chemist)


        // Must be set before addFragmentBasic, which adds this same instance; a later read of
        // the lateinit property before this line would throw. After a recreation the fragment
        // manager has restored both steps: step 1 is that one.
        basicChemistFragment = (fragmentManager.findFragmentByTag("BASIC") ?: BasicChemistInfoRegisterFragment()) as BasicChemistInfoRegisterFragment

        // The button only opens a confirmation dialog, through the companion accessor.
        findViewById<LinearLayout>(R.id.id_logout_button).setOnClickListener(LogoutButtonListener(this))

        // Both fragments are added up front on the first start, and showBasicFragment then hides
        // the second container so the first tab starts selected.
        if (savedInstanceState == null) {
            addFragmentBasic(fragmentManager)
            addFragmentChemistInfo(fragmentManager)
        }
        // Runs on every onCreate, including after a recreation, so the first tab is selected again
        // even if the second one was showing before.
        showBasicFragment(true)


        tabFirst.setOnClickListener(TabFirstClickListener(this))

        tabSecond.setOnClickListener(TabSecondClickListener(this))

        // Assigned here so it is set before onStart, which runs after onCreate and may call
        // getLastLocation.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)


    }


    /**
     * The snackbar is indefinite, so it stays on screen until it is dismissed or its action is
     * used. An action button is added only when actionStrId is non-zero and a listener is given;
     * otherwise the snackbar shows text only.
     */
    private fun showSnackbar(
        snackStrId: Int,
        actionStrId: Int,
        listener: View.OnClickListener?
    ) {
        val snackbar = Snackbar.make(
            findViewById<View>(android.R.id.content), getString(snackStrId),
            Snackbar.LENGTH_INDEFINITE
        )
        if (actionStrId != 0 && listener != null) {
            snackbar.setAction(
                getString(actionStrId), listener
            )
        }
        snackbar.show()
    }


    /**
     * The "BASIC" tag is what onCreate looks up to reuse this fragment after a recreation.
     */
    private fun addFragmentBasic(fragmentManager: FragmentManager) {
        val tx = fragmentManager.beginTransaction()
        tx.add(R.id.id_container_basic, basicChemistFragment, "BASIC")
        tx.commit()
    }

    /**
     * This fragment is added without a tag, so this activity never looks it up again; it is only
     * hidden or shown through its container.
     */
    private fun addFragmentChemistInfo(fragmentManager: FragmentManager) {
        val tx = fragmentManager.beginTransaction()
        tx.add(R.id.id_container_chemist, ChemistInfoFragment())
        tx.commit()
    }

    /**
     * Only coarse location is checked, because that is the one permission this activity ever
     * requests.
     */
    private fun checkPermissions() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * The lint warning is suppressed here. The calls from onStart and onRequestPermissionsResult
     * are made only after the coarse permission has been granted. The success listener is tied to
     * this activity, and the location it receives goes to LastLocationListener.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        Log.d(TAG, "getLastLocation() ")
        fusedLocationClient.lastLocation.addOnSuccessListener(this, LastLocationListener(this))
    }

    /**
     * If the user has already declined once, the rationale snackbar's OK action has to lead to the
     * request; otherwise the system dialog is requested straight away.
     */
    private fun startLocationPermissionRequest() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.")
            showSnackbar(R.string.permission_rationale, android.R.string.ok, PermissionRationaleListener(this))
        } else {
            Log.i(TAG, "Requesting permission")
            requestPermissions()
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to answer Yes or No to close it.
     */
    private fun showLogoutConfirmationDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Do you want to logout?")
        builder.setPositiveButton("Yes", LogoutConfirmListener(this))
        builder.setNegativeButton("No", LogoutCancelListener)
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun requestPermissions() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_PERMISSIONS_REQUEST_CODE
        )
    }

    /**
     * Not private, so code holding the activity can switch steps. For example,
     * showBasicFragment(false) makes the step-two container visible, hides step one, and gives the
     * selected colours to the second tab's underline and text.
     */
    fun showBasicFragment(isBaiscInfo: Boolean) {

        if (isBaiscInfo) {
            this.chemistFrameLayout.setVisibility(View.GONE)
            this.basicFrameLayout.setVisibility(View.VISIBLE)
            this.findViewById<View>(R.id.id_basic_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_selected_underline))
            this.findViewById<View>(R.id.id_chemist_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_underline))

            this.tabFirst.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_selected_text))
            this.tabSecond.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_text))

        } else {
            this.chemistFrameLayout.setVisibility(View.VISIBLE)
            this.basicFrameLayout.setVisibility(View.GONE)
            this.findViewById<View>(R.id.id_chemist_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_selected_underline))
            this.findViewById<View>(R.id.id_basic_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_underline))
            this.tabSecond.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_selected_text))
            this.tabFirst.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_text))

        }
    }


    /**
     * resultCode is only logged. The decision depends on whether location is enabled now: if it is
     * still off, the settings request is made again, so the user is asked until location is turned
     * on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.LOCATION_RESPONSE_CODE) {
            Log.d(TAG, "Result Value" + resultCode)
            if (!AppUtils.isLocationEnabled(this)) {
                AppUtils.requestLocationSettings(this, this.LOCATION_RESPONSE_CODE)
            } else {
                this.getLastLocation()
            }
        }
    }

    /**
     * super is not called, so the activity does not close on back; what happens next depends on
     * the listener for the answer the user picks.
     */
    override fun onBackPressed() {
        val myAlertBuilder = AlertDialog.Builder(
                this
        )
        myAlertBuilder.setTitle("Exit")
        myAlertBuilder.setMessage("Are you sure you want to exit?")
        myAlertBuilder.setPositiveButton("YES", ExitConfirmListener(this))
        myAlertBuilder.setNegativeButton("NO", ExitCancelListener)
        myAlertBuilder.show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {

        Log.i(
            TAG,
            "onRequestPermissionResult"
        )
        // Only one permission is requested, so grantResults[0] is its result; answers to any other
        // request code are ignored.
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.isEmpty()) {
                // If user interaction was interrupted, the permission request
                // is cancelled and you
                // receive empty arrays.
                Log.i(
                    TAG,
                    "User interaction was cancelled."
                )
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted.



                getLastLocation()
            } else {
                // Permission denied.

                // Notify the user via a SnackBar that they have rejected the
                // location permission.
                showSnackbar(
                    R.string.permission_denied_explanation,
                    R.string.settings, SettingsListener(this)
                )
            }
        }
    }


    /**
     * This runs every time the activity starts, not only the first time, so the permission and
     * location checks repeat, for example when the user returns from another screen.
     */
    override fun onStart() {
        super.onStart()

        Log.d(TAG, "onStart() ")

        if (!this.checkPermissions()) {
            this.startLocationPermissionRequest()
        } else {
            if (AppUtils.isLocationEnabled(this)) {

                // Permission already granted.
                this.getLastLocation()

            } else {

                AppUtils.requestLocationSettings(
                        this, this.LOCATION_RESPONSE_CODE
                )

            }

        }


    }


    /**
     * Static accessor that lets LogoutButtonListener show this activity's private dialog.
     */
    companion object {
        /**
         * This lets code outside the class ask a given activity to show its private logout dialog.
         */
        fun showLogoutConfirmationDialog(activity: ChemistSignupActivity) = activity.showLogoutConfirmationDialog()
    }
}
