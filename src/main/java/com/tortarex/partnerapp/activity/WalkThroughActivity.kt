/*
 * Runs the onboarding pager and the phone login. onCreate links the ViewPager, the tab indicator
 * and the next and skip buttons, and creates the fused location client. Each time onStart runs, it
 * checks that location is turned on and permitted, asks for whichever is missing, and otherwise
 * reads the last known location. LoginScreen chooses between the Account Kit phone flow and
 * LoginActivity based on a stored flag. The phone flow returns through onActivityResult under
 * APP_REQUEST_CODE, where a successful result becomes a PartnerUser that loginInSystem posts, with
 * the response handled by PartnerLoginCallback.
 */
package com.tortarex.partnerapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.PartnerUser
import com.tortarex.partnerapp.utils.AppUtils
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils
import com.tortarex.partnerapp.utils.WalkThroughAdapter
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.AddressRequest

class WalkThroughActivity : AppCompatActivity() {
    val TAG = WalkThroughActivity::class.java.simpleName

    /**
     * The two request codes let onActivityResult tell the login result apart from the location
     * result.
     */
    private val APP_REQUEST_CODE = 99
    private val LOCATION_RESPONSE_CODE = 12342

    /**
     * This is set in onCreate, which runs before onStart, so every call to getLastLocation finds
     * it initialized.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient


    /**
     * The error is only logged here; the toast for it is shown by onActivityResult.
     */
    private fun showErrorActivity(error: AccountKitError) {
        Log.d("Jordan", " AccountKitError " + error)
    }


    private fun loginInSystem(user: PartnerUser) {
        // The progress dialog is passed to PartnerLoginCallback along with the activity, so it is
        // not closed in this method.
        val progressDialog = AppUtils.showProgressDialog(this)
        val retrofit = ApiClient.getClient()
        val apiService = retrofit!!.create(ApiService::class.java)
        val addressRequest = AddressRequest()
        addressRequest.setPartnerUser(user)
        apiService.login(addressRequest).enqueue(PartnerLoginCallback(this, progressDialog))
    }


    internal fun LoginScreen() {
        // The stored login-mode flag picks between the phone login flow and LoginActivity.
        val obtainPermission = PermissionUtils.getBoolean(this, AppUtils.getLoginModeKey())

        if (obtainPermission) {

            faceBookPhoneLogin()

        } else {
            // This branch starts LoginActivity without asking for a result, so onActivityResult is
            // not involved.
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun faceBookPhoneLogin() {
        val intent = Intent(applicationContext, AccountKitActivity::class.java)
        // PHONE login with ResponseType.CODE makes Account Kit return an authorization code, and
        // onActivityResult reads that code from the result.
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.CODE)
        configurationBuilder.setDefaultCountryCode("IN")
        configurationBuilder.setReceiveSMS(true)
        configurationBuilder.setReadPhoneStateEnabled(false)
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build())
        // APP_REQUEST_CODE sends the result to the login branch of onActivityResult.
        startActivityForResult(intent, APP_REQUEST_CODE)
    }


    /**
     * The lint check is suppressed because every caller in this class reaches this method only
     * after hasLocationPermission has returned true.
     */
    @SuppressLint("MissingPermission")
    private fun getLastLocation() {
        Log.d(TAG, "getLastLocation() ")
        // Passing the activity scopes the listener to its lifecycle; the location itself is
        // handled by LastLocationCallback.
        fusedLocationClient.lastLocation.addOnSuccessListener(this, LastLocationCallback(this))

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is only logged here; permission is rechecked anyway, so a declined settings
        // dialog still leads on to either the permission request or the location read.
        if (requestCode == LOCATION_RESPONSE_CODE) {
            Log.d(TAG, "Result Value$resultCode")

            if (!AppUtils.hasLocationPermission(this)) {
                AppUtils.requestLocationPermission(this, LOCATION_RESPONSE_CODE)
            } else {
                getLastLocation()
            }
        } else if (requestCode == APP_REQUEST_CODE) {

            // data is asserted non-null, so a result delivered without an intent throws here.
            val loginResult = data!!.getParcelableExtra<AccountKitLoginResult>("account_kit_log_in_result")

            val toastMessage: String
            var displayMessage = false

                // The error check comes before the cancel check, and only the success branch
                // avoids the toast.
                if (loginResult.error != null) {
                    toastMessage = loginResult.error!!.errorType.message
                    showErrorActivity(loginResult.error!!)
                    displayMessage = true
                } else if (loginResult.wasCancelled()) {
                    toastMessage = "Login Cancelled"
                    displayMessage = true
                } else {
                    val partnerUser = PartnerUser()
                    val mobileNumber = loginResult.getAuthorizationCode()

                    // The returned authorization code and the stored name are asserted non-null. A
                    // missing value throws here instead of sending the login.
                    partnerUser.setAuthCode(mobileNumber!!)
                    // The other fields come from fixed literals, AppUtils, and values stored in
                    // preferences such as the location, name, device id and partner id.
                    partnerUser.setPartnerName("chemist_app")
                    partnerUser.setLocation(PermissionUtils.getString(this, AppUtils.getLocationKey()))
                    val name: String? = PermissionUtils.getString(this, AppUtils.getNameKey())

                    partnerUser.setName(name!!)
                    partnerUser.setOrgId(3.toString())
                    partnerUser.setVersion("3.1")
                    partnerUser.setPartnerType(AppUtils.getPartnerType())
                    partnerUser.setDeviceType(AppUtils.getDeviceType())
                    partnerUser.setDeviceId(PermissionUtils.getDeviceId(this))
                    partnerUser.setPartnerId(PermissionUtils.getPartnerId(this))
                    // The return skips the toast check below, because toastMessage is never
                    // assigned on this path.
                    loginInSystem(partnerUser)
                    return

                }
                // displayMessage is true on both non-success paths, so the toast always appears
                // for an error or a cancel.
                if (displayMessage) {
                    Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show()
                }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.walkthrough_activity)
        val mViewPager = findViewById<ViewPager>(R.id.id_walk_through)
        val skipButton = findViewById<Button>(R.id.txv_skip)
        val pageIndicatorTabLayout = findViewById<TabLayout>(R.id.page_indicator)
        val nextTab = findViewById<Button>(R.id.txv_next)
        nextTab.setOnClickListener(NextClickListener(this, mViewPager))
        skipButton.setOnClickListener(SkipClickListener(this))

        mViewPager.adapter = WalkThroughAdapter(this)

        pageIndicatorTabLayout.setupWithViewPager(mViewPager)
        // This ties the indicator to the pager in both directions: page changes move the selected
        // tab, and tab selections reach PageChangeListener along with the pager.
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(pageIndicatorTabLayout))

        pageIndicatorTabLayout.addOnTabSelectedListener(PageChangeListener(mViewPager))

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart() ")
        // Settings come first; while location is off, only the settings request is made, and
        // permission is not asked for on this start.
        if (!AppUtils.isLocationEnabled(this)) {
            AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
        } else {
            if (AppUtils.hasLocationPermission(this)) {
                getLastLocation()
            } else {
                AppUtils.requestLocationPermission(this, LOCATION_RESPONSE_CODE)
            }
        }
    }

}
