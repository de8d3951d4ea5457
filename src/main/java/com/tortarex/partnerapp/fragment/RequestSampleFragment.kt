/*
 * Gives the Request Sample section two buttons: one opens the sample status list and the other
 * opens the package search screen for a new request.
 */
package com.tortarex.partnerapp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.SampleStatusActivity
import com.tortarex.partnerapp.newbooking.addressandslot.SearchPackage

/** Request Sample: opens the sample status list or the sample request. */
class RequestSampleFragment : Fragment(R.layout.request_sample_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both screens are started with the fragment's activity as context, and no result is
        // expected back.
        view.findViewById<View>(R.id.btn_sample_status).setOnClickListener {
            startActivity(Intent(activity, SampleStatusActivity::class.java))
        }
        view.findViewById<View>(R.id.btn_request_sample).setOnClickListener {
            startActivity(Intent(activity, SearchPackage::class.java))
        }
    }
}
