package com.tortarex.partnerapp.activity

import android.view.View

/** Go back: closes the thank-you page, back to the screen that sent the lead. */
class BackClickListener(private val activity: ThankYouActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
