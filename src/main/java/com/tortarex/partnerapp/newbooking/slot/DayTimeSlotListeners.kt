/*
 * Drives the day and time slot picker. DayAdapter and TimeSlotAdapter draw chips from the
 * activity's lists, and the click listeners store the pick on the activity and redraw. Picking a
 * day sets selectedDay and selectedDate, then calls getDaySlot for that date. SlotResponseCallback
 * appends the reply to slotList and shows recycler_time. AddSlotClickListener returns the day,
 * date, slot id and slot time as the activity's result once validate passes.
 */
package com.tortarex.partnerapp.newbooking.slot

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.newbooking.RecyclerClickListener
import kotlinx.android.synthetic.main.add_slot.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private fun chip(parent: ViewGroup) =
    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.day_time_row, parent, false)) {}

// The picked day or slot has the regbtn background, the others disble_btn.
private fun bindChip(holder: RecyclerView.ViewHolder, text: String?, picked: Boolean) {
    (holder.itemView as TextView).text = text
    holder.itemView.setBackgroundResource(if (picked) R.drawable.regbtn else R.drawable.disble_btn)
}

class DayAdapter(private val activity: DayTimeSlotActivity, private val days: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = chip(parent)

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindChip(holder, days[position], runCatching { activity.selectedDay }.getOrNull() == days[position])
}

class TimeSlotAdapter(private val activity: DayTimeSlotActivity, private val slots: ArrayList<SlotData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = chip(parent)

    override fun getItemCount() = slots.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindChip(holder, slots[position].getSlotTime(), runCatching { activity.selectedSlot }.getOrNull() === slots[position])
}

class DayClickListener(private val activity: DayTimeSlotActivity) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        // dayKey turns the position into a day, and dayList gives that day's date. The !! expects
        // every key to be present.
        activity.selectedDay = activity.dayKey[position]
        activity.selectedDate = activity.dayList[activity.selectedDay]!!
        activity.recycler_day.adapter?.notifyDataSetChanged()
        // Slots are fetched again for the chosen date each time a day is picked.
        activity.getDaySlot(activity.selectedDate)
    }
}

class TimeClickListener(private val activity: DayTimeSlotActivity) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        activity.selectedSlot = activity.slotList[position]
        activity.recycler_time.adapter?.notifyDataSetChanged()
    }
}

class SlotResponseCallback(private val activity: DayTimeSlotActivity) : Callback<List<SlotData>> {
    override fun onResponse(call: Call<List<SlotData>>, response: Response<List<SlotData>>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) return onFailure(call, Exception("HTTP " + response.code()))
        // addAll appends to slotList, and this callback never clears it.
        activity.slotList.addAll(body)
        activity.recycler_time.adapter?.notifyDataSetChanged()
        // The time list is shown only after a successful load. On failure its visibility is left
        // as it was.
        activity.recycler_time.visibility = View.VISIBLE
        activity.progress_bar.visibility = View.GONE
    }

    override fun onFailure(call: Call<List<SlotData>>, t: Throwable) {
        activity.progress_bar.visibility = View.GONE
        Toast.makeText(activity, "Could not load slots", Toast.LENGTH_SHORT).show()
    }
}

/** Returns the picked day, its date and the slot to the booking form. */
class AddSlotClickListener(private val activity: DayTimeSlotActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.validate()) {
            val intent = Intent().putExtra("selected_day", activity.selectedDay).putExtra("selected_date", activity.selectedDate)
            intent.putExtra("slot_id", activity.selectedSlot.getSlotId()).putExtra("slot_time", activity.selectedSlot.getSlotTime())
            // RESULT_OK plus the intent hand the four extras back to the screen that started this
            // one, and finish closes the picker.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }
    }
}
