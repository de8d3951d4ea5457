package com.tortarex.partnerapp.activity

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap

/** Listeners of MapsActivity; they reach its state through the companion accessors. */
class CameraIdleListener(private val activity: MapsActivity) : GoogleMap.OnCameraIdleListener {
    /** Keeps the point under the camera and shows its locality and country, or the coordinates when none is found. */
    override fun onCameraIdle() {
        val target = MapsActivity.getMap(activity)!!.cameraPosition.target
        MapsActivity.setLatLng(activity, target)
        var locality: String? = null
        var country: String? = null
        try {
            val address = Geocoder(activity).getFromLocation(target.latitude, target.longitude, 1)?.firstOrNull()
            locality = address?.locality
            country = address?.countryName
        } catch (e: Exception) {
        }
        MapsActivity.setLocality(activity, locality)
        MapsActivity.setCountry(activity, country)
        MapsActivity.getResultText(activity)?.text =
            if (locality != null) listOfNotNull(locality, country).joinToString(", ")
            else "${target.latitude}, ${target.longitude}"
    }
}

class RecenterClickListener(private val activity: MapsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        MapsActivity.getDeviceLatLong(activity)?.let {
            MapsActivity.getMap(activity)?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 15f))
        }
    }
}

/** Returns the chosen point as "latitude", "longitude" (Double) and "locality" (String, may be null). */
class SelectAddressClickListener(private val activity: MapsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val latLng = MapsActivity.getLatLng(activity)
        if (latLng == null) {
            activity.setResult(Activity.RESULT_CANCELED)
        } else {
            activity.setResult(
                Activity.RESULT_OK, Intent().putExtra("latitude", latLng.latitude)
                    .putExtra("longitude", latLng.longitude).putExtra("locality", MapsActivity.getLocality(activity))
            )
        }
        activity.finish()
    }
}
