package com.tortarex.partnerapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.BookingListResponse

/**
 * The bookings of the sample status list. It shows the list it is given, so the activity's later
 * changes to that list are what it displays; an entry without a booking id is the loading row.
 */
class SampleStatusListAdapter(
    private val activity: Activity,
    private val list: ArrayList<BookingListResponse>
) : RecyclerView.Adapter<SampleStatusListAdapter.Holder>() {

    override fun getItemCount() = list.size

    /** 1 = the loading row, 0 = a booking. */
    override fun getItemViewType(position: Int) = if (list[position].bookingId == null) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.sample_status_loading_row else R.layout.sample_status_row
        return Holder(LayoutInflater.from(activity).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val booking = list[position]
        if (booking.bookingId == null) return
        (holder.itemView as TextView).text = "Booking ID: ${booking.bookingId}\n${booking.patientName}\n" +
            "${booking.date}, ${booking.slotTime}\nStatus: ${booking.status}\n" + activity.getString(R.string.ruppe) + booking.amount
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
