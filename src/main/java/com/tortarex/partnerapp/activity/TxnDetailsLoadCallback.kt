/*
 * Retrofit callback for the dashboard request of TxnDetails. On a successful answer it closes the
 * progress dialog and fills the six total fields, each prefixed with the rupee string resource. An
 * error status or an empty body is routed to onFailure, so both paths close the dialog and only
 * the failure path shows a toast.
 */
package com.tortarex.partnerapp.activity

import android.widget.Toast
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.DashboardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Shows the dashboard totals on the TxnDetails screen. */
class TxnDetailsLoadCallback(private val txnDetails: TxnDetails) : Callback<DashboardResponse> {
    override fun onResponse(call: Call<DashboardResponse>, response: Response<DashboardResponse>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) {
            // The status code is wrapped in an exception only to reuse the failure path, which
            // does not read it.
            onFailure(call, Exception("HTTP " + response.code()))
            return
        }
        txnDetails.dialog.dismiss()
        val rupee = txnDetails.getString(R.string.ruppe)
        txnDetails.txnAmountPaid.text = rupee + body.amountPaid
        txnDetails.txnRevenue.text = rupee + body.revenue
        txnDetails.txnTDS.text = rupee + body.tds
        txnDetails.txnDiscount.text = rupee + body.discount
        txnDetails.txnShortFall.text = rupee + body.shortfall
        txnDetails.txnCommision.text = rupee + body.commission
    }

    override fun onFailure(call: Call<DashboardResponse>, t: Throwable) {
        txnDetails.dialog.dismiss()
        Toast.makeText(txnDetails, "Could not load the details", Toast.LENGTH_SHORT).show()
    }
}
