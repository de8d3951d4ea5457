/*
 * Turns the business-details form into a sign-up request and, on success, replaces the sign-up
 * screens with the home screen. Register first makes the step-1 fragment tagged "BASIC" write its
 * fields. It then takes the shared registration object from the host, adds the three business
 * fields, checks the required ones and posts the object inside an AddressRequest. A progress
 * dialog covers the call and is dismissed first in both callbacks. The empty subclasses used by
 * the other sign-up flows run this same path.
 */
package com.tortarex.partnerapp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.HomeActivity
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.LoginResponse
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Step 2 of every sign-up: business details. Register sends the host's registerInfo; the answer is
 * the session of the registered partner, who then lands on the home screen.
 */
open class ChemistInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_business_info, container, false)
        // The inflated root is handed to register so it can read this form's fields when Register
        // is tapped.
        view.findViewById<View>(R.id.id_register).setOnClickListener { register(view) }
        return view
    }

    private fun register(form: View) {
        // The activity is captured here, so both callbacks use it rather than the fragment. If the
        // parent manager holds no fragment tagged BASIC, the cast below throws.
        val host = requireActivity()
        // Step 1 may have been left by its tab rather than Next, or changed since.
        (parentFragmentManager.findFragmentByTag("BASIC") as BasicChemistInfoRegisterFragment).fillRegisterInfo()
        val info = registerInfoOf(host)
        info.businessName = fieldText(form, R.id.id_business_name)
        info.registrationNumber = fieldText(form, R.id.id_registration_number)
        info.gstNumber = fieldText(form, R.id.id_gst_number)
        // Name and mobile are not set by this form, only checked, while the business name comes
        // from it; e.g. a blank business name stops here with a toast and nothing is sent.
        if (info.name.isNullOrEmpty() || info.mobile.isNullOrEmpty() || info.businessName.isEmpty()) {
            Toast.makeText(host, "Please fill in name, mobile and business name", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = AppUtils.showProgressDialog(host)
        ApiClient.getClient()!!.create(ApiService::class.java)
            .signUp(AppUtils.getToken(), AddressRequest().apply { registerationInfo = info })
            .enqueue(object : Callback<LoginResponse> {
                override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                    dialog.dismiss()
                    val body = response.body()
                    // A success status with an empty body counts as a failure, so no session is
                    // saved without data.
                    if (response.isSuccessful && body != null) {
                        AppPrefs.saveSession(host, body)
                        host.startActivity(Intent(host, HomeActivity::class.java))
                        // Finishing the host removes the sign-up screens, so Back does not return
                        // to them.
                        host.finish()
                    } else {
                        Toast.makeText(host, "Registration failed", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    dialog.dismiss()
                    Toast.makeText(host, "Could not reach the server", Toast.LENGTH_SHORT).show()
                }
            })
    }
}
