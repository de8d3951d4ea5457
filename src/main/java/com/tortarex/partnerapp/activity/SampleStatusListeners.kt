package com.tortarex.partnerapp.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.model.DashboardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

/** The backend's page size of the dashboard bookings. */
private const val PAGE_SIZE = 10

/** Asks for the next page when the user scrolls down to the last row. */
class SampleStatusScrollListener(private val activity: SampleStatusActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (dy > 0 && !SampleStatusActivity.isLoading(activity) && last == SampleStatusActivity.getList(activity).size - 1) {
            SampleStatusActivity.setOffset(activity, SampleStatusActivity.getOffset(activity) + PAGE_SIZE)
            activity.fetchDashBoardDetails()
        }
    }
}

/** Shows the loading row of the empty placeholder just added at the end of the list. */
class LoadMoreRunnable(private val activity: SampleStatusActivity) : Runnable {
    override fun run() {
        SampleStatusActivity.getAdapter(activity).notifyItemInserted(SampleStatusActivity.getList(activity).size - 1)
    }
}

/** Puts a page of bookings at the end of the list, in place of the loading row. */
class DashboardResponseCallback(private val activity: SampleStatusActivity) : Callback<DashboardResponse> {
    override fun onResponse(call: Call<DashboardResponse>, response: Response<DashboardResponse>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) return onFailure(call, Exception("HTTP " + response.code()))
        val list = SampleStatusActivity.getList(activity)
        list.removeAll { it.bookingId == null }
        list.addAll(body.bookings)
        SampleStatusActivity.getAdapter(activity).notifyDataSetChanged()
        // An empty page ends this filter's list: loading stays on, so scrolling asks no more.
        SampleStatusActivity.setLoading(activity, body.bookings.isEmpty())
    }

    override fun onFailure(call: Call<DashboardResponse>, t: Throwable) {
        if (call.isCanceled) return // dropped for a newer request
        SampleStatusActivity.getList(activity).removeAll { it.bookingId == null }
        SampleStatusActivity.getAdapter(activity).notifyDataSetChanged()
        // The next scroll asks for the same page again.
        val offset = SampleStatusActivity.getOffset(activity)
        if (offset != 0) SampleStatusActivity.setOffset(activity, offset - PAGE_SIZE)
        SampleStatusActivity.setLoading(activity, false)
        Toast.makeText(activity, "Could not load the bookings", Toast.LENGTH_SHORT).show()
    }
}

/** The month filter of TxnDetails and SampleStatusActivity: a date picker whose day is ignored. */
class DateFilterClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, _ -> onDateSelected(month + 1, year) },
            now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1).show()
    }

    /** Filters the screen by [month] (1..12) of [year]. */
    fun onDateSelected(month: Int, year: Int) {
        val text = DateFormatSymbols(Locale.ENGLISH).shortMonths[month - 1] + " " + year
        if (activity is TxnDetails) {
            activity.mSelectedMonthInt = month
            activity.mSelectedYearInt = year
            activity.monthAndSelectedYear.text = text
            activity.fetchDashBoardDetails(month.toString(), year.toString())
        } else if (activity is SampleStatusActivity) {
            SampleStatusActivity.setSelectedMonth(activity, month, year, text)
            SampleStatusActivity.setOffset(activity, 0)
            SampleStatusActivity.getList(activity).clear()
            SampleStatusActivity.getAdapter(activity).notifyDataSetChanged()
            activity.fetchDashBoardDetails()
        }
    }
}
