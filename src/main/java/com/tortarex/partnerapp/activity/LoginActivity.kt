/*
 * Handles phone-number sign-in and hands the result to the API. onCreate sets up the layout,
 * attaches the email and mobile sign-in click listeners, and asks for the Account Kit permissions
 * when any are missing. faceBookPhoneLogin launches Account Kit's phone flow. onActivityResult
 * reads its outcome, and on success builds a PartnerUser from the authorization code and passes it
 * to loginInSystem, which sends it asynchronously. mActivity holds this activity from onCreate
 * onward and is read later for the intent and the device info.
 */
package com.tortarex.partnerapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.PartnerUser
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils

class LoginActivity : Activity() {
    private lateinit var mActivity: Activity

    /**
     * Links the launch in faceBookPhoneLogin to the check in onActivityResult; changing only one
     * of them makes login results be ignored.
     */
    private val APP_REQUEST_CODE = 99
    private val PERMISSIONS_REQUEST_CODE = 100

    private fun showErrorActivity(error: AccountKitError) {
        Log.d("Alex", " AccountKitError " + error)
    }

    private fun loginInSystem(user: PartnerUser) {
        var apiService = ApiClient.getClient()!!.create(ApiService::class.java)
        val request = AddressRequest()
        request.setPartnerUser(user)
        val call = apiService.login(request)
        // enqueue returns at once and the response goes to LoginResponseCallback, which is given
        // this activity; nothing after this line waits for the server.
        call.enqueue(LoginResponseCallback(this))
    }

    fun faceBookPhoneLogin(view: View) {
            val intent = Intent(mActivity, AccountKitActivity::class.java)
            // ResponseType.CODE makes Account Kit return an authorization code, which is the value
            // onActivityResult puts into the PartnerUser.
            val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(
                    LoginType.PHONE, AccountKitActivity.ResponseType.CODE)
            configurationBuilder.setDefaultCountryCode("IN")
            configurationBuilder.setReceiveSMS(true)
            configurationBuilder.setReadPhoneStateEnabled(false)
            val configuration = configurationBuilder.build()
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration)
            startActivityForResult(intent, APP_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == APP_REQUEST_CODE) {
            var toastMessage: String?
            val loginResult: AccountKitLoginResult = data.getParcelableExtra("account_kit_log_in_result");

            // The error check comes first and cancellation second, so a result counts as success
            // only when it has neither.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError()!!.getErrorType().getMessage()
                showErrorActivity(loginResult.getError()!!)
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Login Cancelled"
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken()!!.getAccountId()
                } else {
                    // With no access token the toast shows the first 10 characters of the code,
                    // for example "Success:abcdefghij..." for the code "abcdefghijklmnop";
                    // substring throws if the code is shorter than 10 characters.
                    toastMessage = String.format("Success:%s...", loginResult.getAuthorizationCode()!!.substring(0, 10))
                }
                val user = PartnerUser()
                // The authorization code is sent in both success cases, including when an access
                // token was also returned.
                user.setAuthCode(loginResult.getAuthorizationCode()!!)
                user.setAppType("chemist_app")
                user.setDeviceInfo(AppPrefs.getDeviceInfo(mActivity));

                loginInSystem(user)
            }
            // Shown for every result with APP_REQUEST_CODE, including errors and cancellations,
            // using the message chosen above.
            Toast.makeText(
                    this,
                    toastMessage,
                    Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before faceBookPhoneLogin or onActivityResult read mActivity, because
        // reading a lateinit property before it is assigned throws.
        mActivity = this
        setContentView(R.layout.login_activity)
        findViewById<TextView>(R.id.txv_sign_email).setOnClickListener(EmailSignInClickListener(this))
        findViewById<TextView>(R.id.txv_sign_mobile).setOnClickListener(MobileSignInClickListener(this))
        // Partner selection goes on to the phone sign-in only once these are granted.
        if (!AppPrefs.PermissionUtils.hasPermissions(this, AppUtils.getAccountKitPermissions()))
            // The request is repeated each time onCreate runs while any of these permissions is
            // still missing.
            ActivityCompat.requestPermissions(this, AppUtils.getAccountKitPermissions(), PERMISSIONS_REQUEST_CODE)

    }

}
