/*
 * Shows a partner's transaction dashboard. onCreate binds the toolbar and the summary TextViews,
 * attaches DateFilterClickListener to the date filter, and then loads the dashboard once with no
 * filter. fetchDashBoardDetails builds a DashboardRequest from the stored user id, partner id and
 * source, wraps it in an AddressRequest, and enqueues the call with the stored token. The response
 * goes to TxnDetailsLoadCallback, which receives this activity, and the fields are internal so the
 * helper classes that get the activity can reach them.
 */
package com.tortarex.partnerapp.activity

import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.gson.Gson
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.DashboardRequest
import com.tortarex.partnerapp.utils.AppUtils
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils

class TxnDetails : AppCompatActivity() {
    internal lateinit var mActivity: Activity
    internal lateinit var dialog: ProgressDialog

    internal lateinit var monthAndSelectedYear: TextView
    internal lateinit var txnAmountPaid: TextView
    internal lateinit var txnRevenue: TextView
    internal lateinit var txnTDS: TextView
    internal lateinit var txnDiscount: TextView
    internal lateinit var txnShortFall: TextView
    internal lateinit var txnCommision: TextView
    /**
     * Both start at -1 and nothing in this class assigns them.
     */
    internal var mSelectedMonthInt = -1
    internal var mSelectedYearInt = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.txn_details_activity)
        mActivity = this
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbar_heading = toolbar.findViewById<TextView>(R.id.id_toolbar_heading_text)
        toolbar_heading.text = "My Dashboard"
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        val dateFilter = findViewById<TextView>(R.id.id_date_filter)
        monthAndSelectedYear = findViewById(R.id.id_month_and_year_selected_year)
        txnAmountPaid = findViewById(R.id.id_txn_amount_details)
        txnRevenue = findViewById(R.id.id_txn_revenue_details)
        txnTDS = findViewById(R.id.id_txn_tds_details)
        txnDiscount = findViewById(R.id.id_txn_discount_details)
        txnShortFall = findViewById(R.id.id_txn_shortfall_details)
        txnCommision = findViewById(R.id.id_txn_commision_details)

        dateFilter.setOnClickListener(DateFilterClickListener(this))
        // This first load passes the default empty month, so no filter fields are set on the
        // request.
        fetchDashBoardDetails()
    }

    // An empty month requests the dashboard without a month filter
    fun fetchDashBoardDetails(month: String = "", year: String = "") {
        // Each call overwrites dialog with a new progress dialog, so the field only ever refers to
        // the most recent one.
        dialog = AppUtils.showProgressDialog(mActivity)
        val retrofit = ApiClient.getClient()
        // The client is asserted non-null; a null client throws before any request is built.
        val apiService = retrofit!!.create(ApiService::class.java)
        val txnRequest = DashboardRequest()
        txnRequest.setUserId(PermissionUtils.getUserId(mActivity))
        txnRequest.setSource(AppUtils.getSource())
        txnRequest.setPartnerId(PermissionUtils.getPartnerId(mActivity))
        // The year is sent only together with a non-empty month, so a call with an empty month and
        // a non-empty year sends neither.
        if (!TextUtils.isEmpty(month)) {
            txnRequest.setFilterType("month")
            txnRequest.setMonth(month)
            txnRequest.setYear(year)
        }
        val addressRequest = AddressRequest()
        addressRequest.setDashboardRequest(txnRequest)
        Log.d("Jordan", "new Gson(): " + Gson().toJson(addressRequest))
        // The token is read from preferences under the key given by AppUtils.getTokenKey and is
        // passed alongside the wrapped request.
        val call = apiService.getDashboardDetails(PermissionUtils.getString(mActivity, AppUtils.getTokenKey()), addressRequest)
        // enqueue is asynchronous, so this method returns at once and the result arrives later
        // through the callback.
        call.enqueue(TxnDetailsLoadCallback(this))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The up arrow closes the screen; the super call still runs afterward.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
