/*
 * Lets the user choose a partner type from a swipeable carousel, then signs them in with Account
 * Kit phone verification and registers them with the server. onCreate wires the pager, and each
 * page the adapter reports updates the button text and partnerType, which is read later when the
 * login result arrives. onStart makes sure location is enabled and permitted, then caches the last
 * known coordinates in stored values. onActivityResult reads those values back into the
 * PartnerUser it registers. fusedLocationClient must be assigned in onCreate before onStart or
 * onActivityResult calls fetchLastLocation.
 */
package com.tortarex.partnerapp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.widget.TextView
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
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.PartnerUser
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.carouselviews.CarouselPagerAdapter
import com.tortarex.partnerapp.utils.AppUtils
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils

/**
 * Implements the adapter's listener so the carousel can report which page is selected.
 */
class PartnerSelectionActivity : AppCompatActivity(),
    CarouselPagerAdapter.onPageSelectListner {

    lateinit var continueBtn: TextView
    /**
     * Stays 0 until pageNumberSelected runs, and that value is sent as the user's partnerType.
     */
    var partnerType: Int = 0
    val TAG = PartnerSelectionActivity::class.java.simpleName
    /**
     * Indexed by the same pager position as AppUtils.getPartnerTypes() in pageNumberSelected.
     */
    val nameArray = AppUtils.getPartnerNames()
    lateinit var viewPager: ViewPager
    val APP_REQUEST_CODE = 99
    /**
     * Passed to both the location-settings and the permission request, so onActivityResult handles
     * both in one branch.
     */
    private val LOCATION_RESPONSE_CODE = 12342
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private fun showErrorActivity(error: AccountKitError) {
        Log.d("Alex", " AccountKitError " + error)
    }

    /**
     * The progress dialog is handed to LoginCallback, and enqueue runs the request asynchronously,
     * so this returns at once. The !! throws if ApiClient.getClient() returns null.
     */
    private fun loginInSystem(partnerUser: PartnerUser) {
        val progressDialog = AppUtils.showProgressDialog(this)
        val retrofit = ApiClient.getClient()!!
        val apiService = retrofit.create(ApiService::class.java)
        val request = AddressRequest()
        request.partnerUser = partnerUser
        val call = apiService.registerPartner(request)
        call.enqueue(LoginCallback(this, progressDialog))
    }

    /**
     * With the Account Kit permissions held, phone login starts directly; otherwise LoginActivity
     * is opened instead.
     */
    private fun launchLogin() {
        if (PermissionUtils.hasPermissions(this, AppUtils.getAccountKitPermissions())) startFacebookLogin() else startActivity(
            Intent(this, LoginActivity::class.java)
        )
    }

    /**
     * Requests phone login that returns an authorization code, and the result comes back to
     * onActivityResult under APP_REQUEST_CODE.
     */
    private fun startFacebookLogin() {
        val intent = Intent(applicationContext, AccountKitActivity::class.java)
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
            AccountKitActivity.ResponseType.CODE)
        configurationBuilder.setDefaultCountryCode("IN")
        configurationBuilder.setReceiveSMS(true)
        configurationBuilder.setReadPhoneStateEnabled(false)
        val configuration = configurationBuilder.build()
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration)
        startActivityForResult(intent, APP_REQUEST_CODE)
    }

    @SuppressLint("MissingPermission")
    private fun fetchLastLocation() {
        Log.d(TAG, "getLastLocation() ")
        fusedLocationClient.lastLocation.addOnSuccessListener(this) { location ->
            // Got last known location. In some rare situations this can be null.
            if (location != null) {
                PermissionUtils.saveStoredValue(this, AppUtils.getLatitudeKey(), location.latitude.toString())
                PermissionUtils.saveStoredValue(this, AppUtils.getLongitudeKey(), location.longitude.toString())
            }
        }
    }

    override fun pageNumberSelected(position: Int) {
        Log.d("Alex", "pageNumberSelected(a: Int) : $position")
        continueBtn.text = "Continue as ${nameArray[position]}"
        partnerType = AppUtils.getPartnerTypes()[position]
    }

    /**
     * Dispatches on request code: location results re-check permission, and login results build
     * and register the user.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == LOCATION_RESPONSE_CODE) {
            Log.d(TAG, "Result Value" + resultCode)

            if (!AppUtils.hasLocationPermission(this)) {
                AppUtils.requestLocationPermission(this, LOCATION_RESPONSE_CODE)
            } else {
                fetchLastLocation()
            }
        } else if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            // The !! throws if the login activity returns without result data.
            val loginResult: AccountKitLoginResult = data!!.getParcelableExtra("account_kit_log_in_result")
            val toastMessage: String

            // Error is checked before cancellation; success returns early, so the toast below
            // shows only for error or cancel.
            if (loginResult.error != null) {

                toastMessage = loginResult.error!!.errorType.message
                showErrorActivity(loginResult.error!!)

            } else if (loginResult.wasCancelled()) {

                toastMessage = "Login Cancelled"

            } else {

                val user = PartnerUser()
                // The configuration asks for ResponseType.CODE, so a successful result is read as
                // carrying an authorization code.
                user.authCode = loginResult.authorizationCode!!
                user.androidId = PermissionUtils.getDeviceId(this)
                user.latitude =
                    PermissionUtils.getString(this, AppUtils.getLatitudeKey())
                // A coordinate that fetchLastLocation never stored reads as "", so the assertion
                // holds without a fix.
                user.longitude =
                    PermissionUtils.getString(this, AppUtils.getLongitudeKey())!!
                user.appType = 3.toString()
                user.appVersion = "3.1"
                user.fcmToken = AppUtils.getFcmToken()
                user.deviceModel = AppUtils.getDeviceModel()
                user.deviceName = AppUtils.getDeviceName(this)
                // Taken from the last page reported by the carousel.
                user.partnerType = partnerType
                loginInSystem(user)
                return
            }


            // Surface the result to your user in an appropriate way.
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG)
                .show()
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.partner_selection_activity)

        viewPager = findViewById(R.id.id_view_pager_for_partner_selection)
        val pagerAdapter = CarouselPagerAdapter(this, supportFragmentManager)
        continueBtn = findViewById(R.id.btn_continue)
        pagerAdapter.setOnPageSelectListener(this)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(pagerAdapter)
        viewPager.currentItem = AppUtils.getSavedPageIndex()
        // Keeps three pages on each side of the current one alive, so neighbours shown through the
        // negative margin are already built.
        viewPager.offscreenPageLimit = 3


        val m = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(m)
        val screenWidth = m.widthPixels

        // Integer division truncates first: a 1082-pixel screen gives 1082 / 4 = 270, times 2 =
        // 540. The negative margin of -540 pulls adjacent pages into view.
        val pageMargin = screenWidth / 4 * 2

        viewPager.pageMargin = -pageMargin
        continueBtn.setOnClickListener { launchLogin() }
        // Created here because onCreate runs before onStart, which may call fetchLastLocation.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart() ")
        // Location settings are checked before permission, and either prompt reports back to
        // onActivityResult, which asks for permission again or fetches the location.
        if (!AppUtils.isLocationEnabled(this)) {
            // notify user
            AppUtils.requestLocationSettings(this, LOCATION_RESPONSE_CODE)
        } else {
            if (AppUtils.hasLocationPermission(this)) {
                fetchLastLocation()
            } else {
                AppUtils.requestLocationPermission(this, LOCATION_RESPONSE_CODE)
            }
        }
    }
}
