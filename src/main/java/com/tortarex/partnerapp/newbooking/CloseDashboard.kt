package com.tortarex.partnerapp.newbooking

import android.content.Intent
import android.view.View
import com.tortarex.partnerapp.activity.HomeActivity

/** Back to the dashboard that is already open under the booking screens. */
class CloseDashboard(private val activity: ThankBooking) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
        activity.finish()
    }
}
