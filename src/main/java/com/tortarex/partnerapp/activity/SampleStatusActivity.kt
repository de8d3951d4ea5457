/*
 * Shows a paged list of dashboard bookings and asks the server for each page by offset, optionally
 * narrowed to one chosen month and year. onCreate wires the list, adapter, scroll listener,
 * toolbar and date-filter button, then loads the first page. Each call to fetchDashBoardDetails
 * marks the screen as loading, builds a request from the stored offset and filter, and cancels any
 * request still in flight before sending its own. The answer goes to DashboardResponseCallback,
 * which is given this activity.
 */
package com.tortarex.partnerapp.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.adapter.SampleStatusListAdapter
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.BookingListResponse
import com.tortarex.partnerapp.model.DashboardResponse
import com.tortarex.partnerapp.model.DashboardRequest
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Retrofit

class SampleStatusActivity : AppCompatActivity() {

    private lateinit var recycleListAdapter: SampleStatusListAdapter
    private lateinit var listView: RecyclerView

    private lateinit var mActivity: Activity

    /**
     * Within this class only fetchDashBoardDetails writes it, always to true; any other change
     * goes through setLoading.
     */
    private var isLoading: Boolean = false
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * Sent as a string with every request; 0 means the first page, which gets no placeholder row.
     */
    private var offset: Int = 0
    private lateinit var monthAndSelectedYear: TextView
    /**
     * Null until a month is chosen; while it is null or empty the request carries no month filter.
     */
    private var mSelectedMonth: String? = null
    private var mSelectedYear: String? = null
    /**
     * -1 until setSelectedMonth stores the chosen month and year as numbers.
     */
    private var mSelectedMonthInt = -1
    private var mSelectedYearInt = -1
    /**
     * Handed to the adapter in onCreate; for every page after the first, fetchDashBoardDetails
     * appends an empty BookingListResponse to it before sending.
     */
    private var mList = ArrayList<BookingListResponse>()
    /**
     * The latest dashboard request, kept so the next fetch can cancel it.
     */
    private var call: Call<DashboardResponse>? = null

    private fun initScrollListener() {
        scrollListener = SampleStatusScrollListener(this)
        listView.addOnScrollListener(scrollListener)
    }

    /**
     * The list and adapter are set before the scroll listener is added, and monthAndSelectedYear
     * is found before its click listener is attached; the first fetch comes last, with offset 0
     * and no filter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.sample_status_activity)
        mActivity = this
        listView = findViewById(R.id.id_sample_list)
        val layoutManager = LinearLayoutManager(mActivity)
        listView.layoutManager = layoutManager
        recycleListAdapter =
            SampleStatusListAdapter(
                mActivity,
                mList
            )
        listView.adapter = recycleListAdapter
        initScrollListener()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.id_toolbar_heading_text).text = "My Dashboard"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val dateFilterButton = findViewById<TextView>(R.id.id_date_filter)
        monthAndSelectedYear = findViewById(R.id.id_month_and_year_selected_year)
        dateFilterButton.setOnClickListener(DateFilterClickListener(this))

        fetchDashBoardDetails()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The toolbar's up arrow ends the activity; every item, the up arrow included, still
        // passes to the superclass.
        if (item?.itemId == android.R.id.home)
            finish()

        return super.onOptionsItemSelected(item)
    }


    /**
     * Requests one page at the current offset and filter. Example: with offset 10 and month 3
     * chosen, the request sends offset "10", filterType "month" and month "3", and a placeholder
     * row is added first.
     */
    fun fetchDashBoardDetails() {
        // No other page is asked for while this one loads, the first page included.
        isLoading = true

        // Only follow-up pages get the extra empty row; the runnable is posted, so it runs later
        // on the UI thread rather than inside this call.
        if (offset != 0) {
            mList.add(BookingListResponse())
            listView.post(LoadMoreRunnable(this))
        }


        val retrofit: Retrofit? = ApiClient.retrofit
        // ApiClient builds it on first use.
        val apiInterface: ApiService = retrofit!!.create(ApiService::class.java)

        val dashboardRequest = DashboardRequest()
        dashboardRequest.deviceId = AppPrefs.getDeviceId(mActivity)
        dashboardRequest.token = AppUtils.getToken()
        dashboardRequest.appVersion = AppPrefs.getAppVersion(mActivity)
        dashboardRequest.offset = offset.toString()
        // Filter type, month and year are set only together; with no month chosen, none of them is
        // sent.
        if (!TextUtils.isEmpty(mSelectedMonth)) {
            dashboardRequest.filterType = "month"
            dashboardRequest.month = mSelectedMonth
            dashboardRequest.year = mSelectedYear
        }

        Log.i("SampleStatus", "Dashboard Request $dashboardRequest")

        // The dashboard request is sent wrapped in an AddressRequest.
        val addressRequest = AddressRequest()
        addressRequest.dashboardRequest = dashboardRequest

        // A page still loading (of another filter) is dropped: its answer is not shown.
        call?.cancel()
        // The token from AppUtils goes both into the auth header and into the request body.
        call = apiInterface.getDashboardDetails(
            AppPrefs.DeviceInfo.getAuthHeader(
                mActivity,
                token = AppUtils.getToken()
            ), addressRequest
        )
        // enqueue returns at once; the answer is handled by the callback, not here.
        call!!.enqueue(DashboardResponseCallback(this))

    }

    /** Accessors for this screen's listener classes (SampleStatusListeners.kt), which get the activity. */
    companion object {
        fun isLoading(activity: SampleStatusActivity) = activity.isLoading

        fun setLoading(activity: SampleStatusActivity, loading: Boolean) {
            activity.isLoading = loading
        }

        fun getOffset(activity: SampleStatusActivity) = activity.offset

        fun setOffset(activity: SampleStatusActivity, offset: Int) {
            activity.offset = offset
        }

        /**
         * Returns the activity's own list, so changes made through it change what this screen
         * holds.
         */
        fun getList(activity: SampleStatusActivity) = activity.mList

        fun getAdapter(activity: SampleStatusActivity) = activity.recycleListAdapter

        /** Selects the month filter (month 1..12) and shows its text. */
        fun setSelectedMonth(activity: SampleStatusActivity, month: Int, year: Int, text: String) {
            // Stores the filter in both number and text form and updates the label; it neither
            // resets offset nor calls fetchDashBoardDetails.
            activity.mSelectedMonthInt = month
            activity.mSelectedYearInt = year
            activity.mSelectedMonth = month.toString()
            activity.mSelectedYear = year.toString()
            activity.monthAndSelectedYear.text = text
        }
    }
}
