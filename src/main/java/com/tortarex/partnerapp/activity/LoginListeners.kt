/*
 * Sign-in actions of LoginActivity. The email button starts the Account Kit screen for an email
 * login, and the mobile button hands over to the activity's phone login. The backend's answer goes
 * through openSession with no progress dialog to dismiss.
 */
package com.tortarex.partnerapp.activity

import android.content.Intent
import android.view.View
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.tortarex.partnerapp.model.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginResponseCallback(private val activity: LoginActivity) : Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) =
        openSession(activity, null, response)

    /**
     * A network failure becomes a null response, which openSession treats like an error answer: it
     * shows a toast and the screen stays.
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) = openSession(activity, null, null)
}

class EmailSignInClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, AccountKitActivity::class.java)
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.EMAIL, AccountKitActivity.ResponseType.CODE)
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build())
        // 99 is LoginActivity's APP_REQUEST_CODE, so its onActivityResult takes the outcome.
        activity.startActivityForResult(intent, 99)
    }
}

class MobileSignInClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.faceBookPhoneLogin(v)
    }
}
