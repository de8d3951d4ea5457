package com.tortarex.partnerapp.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.ChemistSignupActivity
import com.tortarex.partnerapp.activity.CollectionCenterSignupActivity
import com.tortarex.partnerapp.activity.DoctorSignupActivity
import com.tortarex.partnerapp.activity.MapsActivity
import com.tortarex.partnerapp.model.RegisterationInfo

/** The registration data of the sign-up screen that hosts a step. */
fun registerInfoOf(host: Activity?): RegisterationInfo = when (host) {
    is DoctorSignupActivity -> host.registerInfo
    is CollectionCenterSignupActivity -> host.registerInfo
    else -> (host as ChemistSignupActivity).registerInfo
}

/** The text of an EditText of a form, trimmed. */
fun fieldText(form: View, id: Int) = form.findViewById<EditText>(id).text.toString().trim()

/**
 * Step 1 of every sign-up: basic details and the location, which the host reports from the device
 * or the user picks on the map. Next copies the fields into the host's registerInfo and opens step 2.
 */
open class BasicChemistInfoRegisterFragment : Fragment() {
    private val MAP_REQUEST_CODE = 501
    private var locationText: TextView? = null

    /** The place picked on the map; it wins over the device fix that the host reports on each start. */
    private var picked: LatLng? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_basic_info, container, false)
        locationText = view.findViewById(R.id.id_location)
        locationText!!.setOnClickListener {
            startActivityForResult(Intent(requireContext(), MapsActivity::class.java), MAP_REQUEST_CODE)
        }
        view.findViewById<View>(R.id.id_next).setOnClickListener { next() }
        return view
    }

    fun updateLocationText(lat: Double, lng: Double) {
        if (picked == null) {
            locationText?.text = "$lat, $lng"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MAP_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            val lat = data.getDoubleExtra("latitude", 0.0)
            val lng = data.getDoubleExtra("longitude", 0.0)
            picked = LatLng(lat, lng)
            storePicked()
            locationText?.text = listOfNotNull(data.getStringExtra("locality"), "$lat, $lng").joinToString(": ")
        }
    }

    private fun storePicked() {
        val info = registerInfoOf(activity)
        picked?.let {
            info.latitude = it.latitude.toString()
            info.longitude = it.longitude.toString()
        }
    }

    /** Copies what is typed and the picked place into the host's registerInfo; Next and Register call it. */
    fun fillRegisterInfo() {
        val form = requireView()
        val info = registerInfoOf(activity)
        info.name = fieldText(form, R.id.id_name)
        info.mobile = fieldText(form, R.id.id_mobile)
        info.email = fieldText(form, R.id.id_email)
        info.address = fieldText(form, R.id.id_address)
        info.city = fieldText(form, R.id.id_city)
        info.pincode = fieldText(form, R.id.id_pincode)
        // The host overwrites the coordinates with the device fix each time it starts.
        storePicked()
    }

    private fun next() {
        fillRegisterInfo()
        when (val host = activity) {
            is ChemistSignupActivity -> host.showBasicFragment(false)
            is DoctorSignupActivity -> host.showBasicFragment(false)
            is CollectionCenterSignupActivity -> host.showBasicFragment(false)
        }
    }
}
