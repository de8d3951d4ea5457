package com.tortarex.partnerapp.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import com.tortarex.partnerapp.model.LoginResponse
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The answer of login and registerPartner: keeps the session, then opens partner selection (no partner
 * type yet), home (registered) or the sign-up screen of the partner type, and closes the calling screen.
 * A failed call or an error answer shows a toast and stays.
 */
fun openSession(activity: Activity, dialog: ProgressDialog?, response: Response<LoginResponse>?) {
    dialog?.dismiss()
    val body = response?.body()
    if (response == null || !response.isSuccessful || body == null) {
        Toast.makeText(activity, "Sign-in failed, please try again", Toast.LENGTH_LONG).show()
        return
    }
    PermissionUtils.saveSession(activity, body)
    val next = when {
        body.partnerType == 0 -> PartnerSelectionActivity::class.java
        body.registered -> HomeActivity::class.java
        body.partnerType == 1 -> ChemistSignupActivity::class.java
        body.partnerType == 2 -> DoctorSignupActivity::class.java
        else -> CollectionCenterSignupActivity::class.java
    }
    activity.startActivity(Intent(activity, next))
    activity.finish()
}

class LoginCallback(private val activity: PartnerSelectionActivity, private val dialog: ProgressDialog) :
    Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) =
        openSession(activity, dialog, response)

    override fun onFailure(call: Call<LoginResponse>, t: Throwable) = openSession(activity, dialog, null)
}
