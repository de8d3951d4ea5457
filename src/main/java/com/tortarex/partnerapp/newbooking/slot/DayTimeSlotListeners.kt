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

class DayAdapter(private val a: DayTimeSlotActivity, private val days: ArrayList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = chip(parent)

    override fun getItemCount() = days.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindChip(holder, days[position], runCatching { a.selectedDay }.getOrNull() == days[position])
}

class TimeSlotAdapter(private val a: DayTimeSlotActivity, private val slots: ArrayList<SlotData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = chip(parent)

    override fun getItemCount() = slots.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindChip(holder, slots[position].getSlotTime(), runCatching { a.selectedSlot }.getOrNull() === slots[position])
}

class DayClickListener(private val a: DayTimeSlotActivity) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        a.selectedDay = a.dayKey[position]
        a.selectedDate = a.dayList[a.selectedDay]!!
        a.recycler_day.adapter?.notifyDataSetChanged()
        a.getDaySlot(a.selectedDate)
    }
}

class TimeClickListener(private val a: DayTimeSlotActivity) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        a.selectedSlot = a.slotList[position]
        a.recycler_time.adapter?.notifyDataSetChanged()
    }
}

class SlotResponseCallback(private val a: DayTimeSlotActivity) : Callback<List<SlotData>> {
    override fun onResponse(call: Call<List<SlotData>>, response: Response<List<SlotData>>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) return onFailure(call, Exception("HTTP " + response.code()))
        a.slotList.addAll(body)
        a.recycler_time.adapter?.notifyDataSetChanged()
        a.recycler_time.visibility = View.VISIBLE
        a.progress_bar.visibility = View.GONE
    }

    override fun onFailure(call: Call<List<SlotData>>, t: Throwable) {
        a.progress_bar.visibility = View.GONE
        Toast.makeText(a, "Could not load slots", Toast.LENGTH_SHORT).show()
    }
}

/** Returns the picked day, its date and the slot to the booking form. */
class AddSlotClickListener(private val a: DayTimeSlotActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (a.validate()) {
            val intent = Intent().putExtra("selected_day", a.selectedDay).putExtra("selected_date", a.selectedDate)
            intent.putExtra("slot_id", a.selectedSlot.getSlotId()).putExtra("slot_time", a.selectedSlot.getSlotTime())
            a.setResult(Activity.RESULT_OK, intent)
            a.finish()
        }
    }
}
