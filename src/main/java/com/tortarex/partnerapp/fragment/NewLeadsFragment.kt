/*
 * Collects a lead's name, mobile, email and date, posts it inside an AddressRequest and, on
 * success, opens the thank-you screen with what was recorded. The date field starts filled with
 * today's date. A failed HTTP status and a network failure end the same way, because onResponse
 * forwards errors to onFailure, which closes the dialog and shows one toast. After a success the
 * form is emptied except for the date.
 */
package com.tortarex.partnerapp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.ThankYouActivity
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.LeadRequest
import com.tortarex.partnerapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** New Lead: a form that sends a lead to the backend, then shows the thank-you page. */
class NewLeadsFragment : Fragment(R.layout.new_leads_fragment) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val name = view.findViewById<EditText>(R.id.edt_lead_name)
        val mobile = view.findViewById<EditText>(R.id.edt_lead_mobile)
        val email = view.findViewById<EditText>(R.id.edt_lead_email)
        val date = view.findViewById<EditText>(R.id.edt_lead_date)
        // The pattern gives a two-digit day and month and a four-digit year; the fixed locale
        // keeps the output the same whatever the device language.
        date.setText(SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Date()))
        view.findViewById<View>(R.id.btn_send_lead).setOnClickListener {
            val activity = requireActivity()
            // Only name and mobile are required, checked in that order, so a form missing both
            // reports the name. Whitespace-only text counts as blank, and email is not checked.
            val missing = if (name.text.isBlank()) "Please enter name" else if (mobile.text.isBlank()) "Please enter mobile number" else null
            if (missing != null) return@setOnClickListener Toast.makeText(activity, missing, Toast.LENGTH_SHORT).show()
            val request = AddressRequest()
            request.lead = LeadRequest(name.text.toString(), mobile.text.toString(), email.text.toString(), date.text.toString())
            val dialog = AppUtils.showProgressDialog(activity)
            ApiClient.getClient()!!.create(ApiService::class.java).sendLead(AppUtils.getToken(), request)
                .enqueue(object : Callback<LeadRequest> {
                    override fun onResponse(call: Call<LeadRequest>, response: Response<LeadRequest>) {
                        // Error statuses reuse the failure path, so the dialog is dismissed there.
                        if (!response.isSuccessful) return onFailure(call, Exception("HTTP " + response.code()))
                        dialog.dismiss()
                        // A success with no body falls back to the lead that was sent, so the
                        // thank-you screen still gets all four values.
                        val lead = response.body() ?: request.lead
                        activity.startActivity(Intent(activity, ThankYouActivity::class.java).putExtra("email", lead.email)
                            .putExtra("date", lead.date).putExtra("name", lead.name).putExtra("mob", lead.mobile))
                        name.setText("")
                        mobile.setText("")
                        email.setText("")
                    }

                    override fun onFailure(call: Call<LeadRequest>, t: Throwable) {
                        dialog.dismiss()
                        Toast.makeText(activity, "Could not send the lead", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }
}
