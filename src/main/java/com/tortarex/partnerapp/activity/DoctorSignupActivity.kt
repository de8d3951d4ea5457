/*
 * Runs a two-step registration screen. Both step fragments are added once into two containers, and
 * tab clicks switch which container is visible. Each time the screen starts, it runs a
 * coarse-location flow. It first asks for permission, showing a rationale snackbar when the system
 * asks for one. If location is off, it requests the location settings. Otherwise it reads the last
 * known location. A location that is found is written into the shared registerInfo as strings and
 * passed to the step-one fragment for display. Back presses and the logout button both go through
 * confirmation dialogs.
 */
package com.tortarex.partnerapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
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
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.RegisterationInfo
import com.tortarex.partnerapp.fragment.BasicDoctorInfoRegisterFragment
import com.tortarex.partnerapp.fragment.ChemistInfoRegisterFragment
import com.tortarex.partnerapp.utils.AppUtils

class DoctorSignupActivity : FragmentActivity() {

    private lateinit var tabFirst: TextView
    private lateinit var tabSecond: TextView

    private lateinit var mActivity: Activity
    private lateinit var basicFrameLayout: FrameLayout
    private lateinit var doctorFrameLayout: FrameLayout

    /**
     * Kept so getLastLocation can push coordinates into step one; it is set in onCreate, which
     * runs before onStart starts any location read.
     */
    lateinit var basicDoctorFragment: BasicDoctorInfoRegisterFragment
    /**
     * Shared registration data. This activity writes only latitude and longitude into it, as
     * decimal strings.
     */
    var registerInfo: RegisterationInfo = RegisterationInfo()

    private val TAG = "ChemistSignupActivity"
    /**
     * Matched in onRequestPermissionsResult to tell this activity's permission request apart.
     */
    private val REQUEST_PERMISSIONS_REQUEST_CODE = 34
    /**
     * Passed to AppUtils.requestLocationSettings and matched again in onActivityResult.
     */
    private val LOCATION_RESPONSE_CODE = 12342

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * The snackbar is indefinite, so it stays until dismissed or replaced. An action is attached
     * only when both a nonzero string id and a listener are given. Passing just the message shows
     * plain text.
     */
    private fun showSnackbar(
            snackStrId: Int,
            actionStrId: Int = 0,
            listener: View.OnClickListener? = null
    ) {
        val snackbar = Snackbar.make(findViewById(android.R.id.content),
                getString(snackStrId),
                Snackbar.LENGTH_INDEFINITE)
        if (actionStrId != 0 && listener != null) {
            snackbar.setAction(getString(actionStrId), listener)
        }
        snackbar.show()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.chemist_registration_layout)

        mActivity = this

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        toolbar.findViewById<TextView>(R.id.id_toolbar_heading_text).setText(getString(R.string.register_page))

        tabFirst = findViewById<TextView>(R.id.id_tab_first)
        tabSecond = findViewById<TextView>(R.id.id_tab_second)

        tabSecond.setText("Step 2 \nDoctor Info")

        val fm = supportFragmentManager
        basicFrameLayout = findViewById<FrameLayout>(R.id.id_container_basic)
        doctorFrameLayout = findViewById<FrameLayout>(R.id.id_container_chemist)

        // After a recreation the fragment manager has restored both steps: step 1 is that one.
        basicDoctorFragment = (fm.findFragmentByTag("BASIC") ?: BasicDoctorInfoRegisterFragment()) as BasicDoctorInfoRegisterFragment

        val logoutBtn = findViewById<LinearLayout>(R.id.id_logout_button)
        logoutBtn.setOnClickListener {
            showLogoutConfirmationDialog()
        }

        // Both fragments are added once, on the first start, and switched by visibility rather than
        // replaced, so entries in one step survive switching to the other.
        if (savedInstanceState == null) {
            addFragmentBasic(fm)
            addFragmentDoctorInfo(fm)
        }
        // Which tab is selected is not saved, so after recreation the screen always returns to
        // step one.
        showBasicFragment(true)

        tabFirst.setOnClickListener {
            showBasicFragment(true)
        }
        tabSecond.setOnClickListener {
            showBasicFragment(false)
        }


        // Must be created here, before onStart calls getLastLocation; otherwise the lateinit field
        // would be read uninitialized.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

    }

    private fun addFragmentBasic(fm: FragmentManager) {
        val transaction = fm.beginTransaction()
        // The "BASIC" tag is what onCreate looks up after recreation. The step-two fragment gets
        // no tag and is reached only through its container.
        transaction.add(R.id.id_container_basic, basicDoctorFragment, "BASIC")
        transaction.commit()
    }

    private fun addFragmentDoctorInfo(fm: FragmentManager) {
        val transaction = fm.beginTransaction()
        transaction.add(R.id.id_container_chemist, ChemistInfoRegisterFragment())
        transaction.commit()
    }

    /**
     * True shows the step-one container and highlights the first tab's underline and text. False
     * does the mirror image for step two.
     */
    fun showBasicFragment(showBasic: Boolean) {

        if (showBasic) {
            basicFrameLayout.visibility = View.VISIBLE
            doctorFrameLayout.visibility = View.GONE
            findViewById<View>(R.id.id_basic_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_selected_underline))
            findViewById<View>(R.id.id_chemist_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_underline))
            tabFirst.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_selected_text))
            tabSecond.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_text))
        } else {
            basicFrameLayout.visibility = View.GONE
            doctorFrameLayout.visibility = View.VISIBLE
            findViewById<View>(R.id.id_chemist_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_selected_underline))
            findViewById<View>(R.id.id_basic_tab_line).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_underline))
            tabSecond.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_selected_text))
            tabFirst.setTextColor(ContextCompat.getColor(mActivity, R.color.tab_unselected_text))
        }
    }


    /**
     * Only coarse location is checked; no fine-location permission is involved anywhere in this
     * flow.
     */
    private fun checkPermissions(): Boolean {
        val permissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        return permissionState == PackageManager.PERMISSION_GRANTED
    }

    private fun startLocationPermissionRequest() {
        // When this returns true, the request is deferred until the user taps OK on the rationale
        // snackbar. When it returns false, the request goes out immediately.
        val shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)

        if (shouldProvideRationale) {
            Log.i(TAG, "Displaying permission rationale to provide additional context.")
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, View.OnClickListener {
                // Request permission
                requestLocationPermission()
            })
        } else {
            Log.i(TAG, "Requesting permission")
            requestLocationPermission()
        }
    }

    private fun showLogoutConfirmationDialog() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage("Do you want to logout?")
        alertDialog.setPositiveButton("Yes", DialogInterface.OnClickListener { dialog, which ->
            MyApp.getInstance().setLoggedInChem(false)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            dialog.dismiss()
        })
        alertDialog.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        val alert = alertDialog.create()
        // Not cancelable, so only Yes or No can close it.
        alert.setCancelable(false)
        alert.show()
    }

    private fun requestLocationPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_PERMISSIONS_REQUEST_CODE)
    }

    /**
     * onStart calls this only after checkPermissions succeeds, and onRequestPermissionsResult
     * calls it only after a grant.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        Log.d(TAG, "getLastLocation() ")
        // The listener is bound to the activity, so it is dropped when the activity stops and
        // never runs against a stopped screen.
        fusedLocationClient.lastLocation
                .addOnCompleteListener(this, OnCompleteListener<Location> { task ->
                    if (task.isSuccessful && task.result != null) {
                        // lastLocation can be null when no fix is cached. In that case nothing is
                        // written and registerInfo keeps its earlier values. A latitude of
                        // 12.9716, for example, is stored as "12.9716".
                        val mLastLocation = task.result
                        registerInfo.setLatitude(mLastLocation.getLatitude().toString())
                        registerInfo.setLongitude(mLastLocation.getLongitude().toString())
                        basicDoctorFragment.updateLocationText(mLastLocation.getLatitude(), mLastLocation.getLongitude())
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is only logged. Instead of trusting it, the code rechecks whether
        // location is on. If it is still off, the settings request is shown again, so declining
        // repeats the prompt.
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
     * super is not called, so back never closes the screen directly; only YES finishes it, and NO
     * just closes the dialog.
     */
    override fun onBackPressed() {
        val alertDialogBuilder = AlertDialog.Builder(this)
                .setTitle("Exit")
                .setMessage("Are you sure you want to exit?")
                .setPositiveButton("YES",
                        DialogInterface.OnClickListener { dialog, which -> finish() })
                .setNegativeButton("NO", DialogInterface.OnClickListener { dialog, which -> })
        alertDialogBuilder.show()
    }

    /**
     * This runs each time the activity becomes visible again, for example when returning from the
     * app settings screen, so the whole location flow repeats.
     */
    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart() ")
        if (!checkPermissions()) {
            startLocationPermissionRequest()
        } else if (AppUtils.isLocationEnabled(this)) {
            getLastLocation()
        } else {
            AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Log.i(TAG, "onRequestPermissionResult")
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            when {
                // Empty results are handled first so the index into grantResults in the next
                // branch cannot fail.
                grantResults.size <= 0 -> {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                    Log.i(TAG, "User interaction was cancelled.")
                }

                // Only one permission was requested, so only the first result matters.
                grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                    // Permission was granted.
                    getLastLocation()
                }

                else -> {
                    // Permission denied.
                    showSnackbar(R.string.permission_denied_explanation,
                            R.string.settings, View.OnClickListener { // Build intent that displays the App settings screen.
                        // Opens this app's own details page in system settings, addressed by a
                        // package URI built from packageName. The NEW_TASK flag starts it in a
                        // separate task.
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package",
                                packageName, null)
                        intent.data = uri
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    })
                }
            }
        }
    }

}
