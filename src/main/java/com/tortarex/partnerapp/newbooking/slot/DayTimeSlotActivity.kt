/*
 * Lets the user pick one of the next four days and then a time slot, which is loaded from the
 * server for that day. onCreate builds a display label and a yyyy/MM/dd date for each day, fills a
 * horizontal day list, and calls initializeView to set up a three-column time grid backed by
 * slotList. getDaySlot clears the previous slot choice and list, shows a progress bar and enqueues
 * the slot request, whose reply goes to SlotResponseCallback. The lateinit selection fields may
 * still be unassigned, so validate checks isInitialized before reading them.
 */
package com.tortarex.partnerapp.newbooking.slot

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.newbooking.RecyclerClickListener
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils
import kotlinx.android.synthetic.main.add_slot.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DayTimeSlotActivity : AppCompatActivity() {

    val TAG = "DayTimeSlot"
    /**
     * Maps each day label to its yyyy/MM/dd date. The HashMap keeps no order, so dayKey holds the
     * labels in display order for DayAdapter.
     */
    var dayList: HashMap<String, String> = HashMap()
    var dayKey: ArrayList<String> = ArrayList()
    val dayName = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    var slotList: ArrayList<SlotData> = ArrayList()

    var totalPrice: String = ""
    var addressId: String = ""

    lateinit var selectedDate: String
    lateinit var selectedDay: String
    lateinit var selectedSlot: SlotData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_slot)

        supportActionBar?.title = getString(R.string.select_day_time)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val fullFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
        val monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
        val calendar: Calendar = Calendar.getInstance()
        // The amount arrives as an Int extra, defaulting to 0, and is kept as text for the request
        // body.
        totalPrice = intent.getIntExtra("total_amount", 0).toString()
        // If the extra is absent, toString on the null result yields the text "null", not an empty
        // string.
        addressId = intent.getStringExtra("address_id").toString()

        // Covers today plus the three following days; the calendar is advanced after each day is
        // recorded.
        for (i in 1..4) {
            Log.i(TAG, "Date : ${fullFormat.format(calendar.time)}")

            val day: String

            if (i < 3) {
                day = if (i == 1) "Today" else "Tomorrow"
            } else {
                val date: String = calendar.get(Calendar.DATE).toString() + " " + monthFormat.format(calendar.time)
                // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes dayName. For
                // example, Calendar.MONDAY (2) maps to "Mon".
                day = dayName[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ", " + date
            }

            dayKey.add(day)
            Log.i(TAG, "DAY : $day")
            dayList[day] = fullFormat.format(calendar.time)
            calendar.add(Calendar.DATE, 1)
        }

        initializeView()

        recycler_day.adapter = DayAdapter(this, dayKey)
        recycler_day.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_day.setHasFixedSize(true)
        recycler_day.addOnItemTouchListener(RecyclerClickListener(this, recycler_day, DayClickListener(this)))
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun getDaySlot(date: String) {
        // Blanks the earlier slot's id and time, so validate fails until a slot from the newly
        // chosen day is picked.
        if (::selectedSlot.isInitialized) {
            selectedSlot.setSlotId("")
            selectedSlot.setSlotTime("")
        }

        // Empties the grid before the request goes out, so slots from the previous day are never
        // shown while loading.
        this.slotList.clear()
        recycler_time.adapter?.notifyDataSetChanged()
        recycler_time.visibility = View.INVISIBLE
        progress_bar.visibility = View.VISIBLE

        val addressRequest = AddressRequest()
        val requestBody = SlotRequestBody(
            AppUtils.getSource(), AppPrefs.getUserId(this).toString(), AppPrefs.getUserType(this), date, addressId, totalPrice
        )
        addressRequest.setRequestBody(requestBody)

        val apiService = ApiClient.getClient()!!.create(ApiService::class.java)
        apiService.addSlot(AppPrefs.getString(this, AppUtils.getTokenKey()), addressRequest).enqueue(SlotResponseCallback(this))
    }

    fun initializeView() {
        btn_add_slot.isClickable = false
        btn_add_slot.setOnClickListener(AddSlotClickListener(this))

        recycler_time.adapter = TimeSlotAdapter(this, slotList)
        recycler_time.layoutManager = GridLayoutManager(this, 3)
        // Uses 2 px of spacing, matching the 3 columns set by the GridLayoutManager.
        recycler_time.addItemDecoration(GridItemDecoration(2, 3))
        recycler_time.addOnItemTouchListener(RecyclerClickListener(this, recycler_time, TimeClickListener(this)))
    }

    fun validate(): Boolean {
        var errorMsg = ""

        when {
            // Checks run in order, and only the first failing check's message is shown.
            !::selectedDay.isInitialized || TextUtils.isEmpty(selectedDay) -> errorMsg = "Day not selected"
            TextUtils.isEmpty(selectedDate) -> errorMsg = "Day not selected"
            !::selectedSlot.isInitialized || TextUtils.isEmpty(selectedSlot.getSlotId()) || TextUtils.isEmpty(selectedSlot.getSlotTime()) -> errorMsg = "Time slot not selected"
            else -> return true
        }

        Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        return false
    }

    inner class GridItemDecoration(private var mSizeGridSpacingPx: Int, private var mGridSize: Int) : RecyclerView.ItemDecoration() {
        private var mNeedLeftSpacing = false

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Each column's share of the width, less its part of the gaps. For example, width 300,
            // spacing 2 and grid 3 give frameWidth (300 - 4) / 3 = 98 after truncation, and
            // padding 300 / 3 - 98 = 2.
            val frameWidth = ((parent.width - mSizeGridSpacingPx.toFloat() * (mGridSize - 1)) / mGridSize).toInt()
            val padding = parent.width / mGridSize - frameWidth
            val itemPosition = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
            // Items in the first row get no top gap; every later row is pushed down by the
            // spacing.
            if (itemPosition < mGridSize) {
                outRect.top = 0
            } else {
                outRect.top = mSizeGridSpacingPx
            }
            // First column: flush left, with padding on the right. The flag is shared across
            // calls, so the next item's offsets depend on getItemOffsets being called in position
            // order.
            if (itemPosition % mGridSize == 0) {
                outRect.left = 0
                outRect.right = padding
                mNeedLeftSpacing = true
            } else if ((itemPosition + 1) % mGridSize == 0) {
                mNeedLeftSpacing = false
                outRect.right = 0
                outRect.left = padding
            } else if (mNeedLeftSpacing) {
                mNeedLeftSpacing = false
                outRect.left = mSizeGridSpacingPx - padding
                if ((itemPosition + 2) % mGridSize == 0) {
                    outRect.right = mSizeGridSpacingPx - padding
                } else {
                    outRect.right = mSizeGridSpacingPx / 2
                }
            } else if ((itemPosition + 2) % mGridSize == 0) {
                mNeedLeftSpacing = false
                outRect.left = mSizeGridSpacingPx / 2
                outRect.right = mSizeGridSpacingPx - padding
            } else {
                mNeedLeftSpacing = false
                outRect.left = mSizeGridSpacingPx / 2
                outRect.right = mSizeGridSpacingPx / 2
            }
            // No bottom offset; vertical gaps come only from the top offsets of later rows.
            outRect.bottom = 0
        }
    }
}
