/*
 * Shows a map for choosing an address, starting from the device position saved in AppPrefs.
 * onCreate parses the saved latitude and longitude into deviceLatLong, requests the map
 * asynchronously and builds the camera-idle listener. onMapReady then attaches that listener and
 * centres on the device position when one was parsed. The click and camera listeners receive this
 * activity and use the companion's accessors to reach the map, the result TextView and the device
 * position, and to store the chosen latLng, locality and country.
 */
package com.tortarex.partnerapp.activity

import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils

class MapsActivity : FragmentActivity(), OnMapReadyCallback {
    private var mMap: GoogleMap? = null
    private var latLng: LatLng? = null
    private var locality: String? = null
    private var country: String? = null
    private var deviceLatLong: LatLng? = null
    private var onCameraIdleListener: GoogleMap.OnCameraIdleListener? = null
    private var resutText: TextView? = null
    lateinit var mapFragment: SupportMapFragment

    protected fun setStatusBarTranslucent(makeTranslucent: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTranslucent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maps)
        resutText = findViewById(R.id.dragg_result)
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        mapFragment = (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?)!!
        mapFragment.getMapAsync(this)
        // Builds the listener before the map can be ready, so onMapReady attaches a real listener
        // rather than null.
        configureCameraIdle()
        findViewById<ImageView>(R.id.id_recenter).setOnClickListener(RecenterClickListener(this))
        findViewById<TextView>(R.id.id_select_address).setOnClickListener(SelectAddressClickListener(this))
        // Both preference values are force-unwrapped outside the try, so a missing key throws here
        // instead of being caught below.
        var lat = AppPrefs.getString(this, AppUtils.getLatitudeKey())!!
        var lng = AppPrefs.getString(this, AppUtils.getLongitudeKey())!!

        // A value that does not parse as a Double is swallowed and leaves deviceLatLong null, so
        // the map keeps its default camera.
        try {
            var latitude : Double = lat.toDouble()
            var longitude : Double = lng.toDouble()
            deviceLatLong = LatLng(latitude, longitude)
        } catch (ex : Exception) {

        }
    }

    private fun configureCameraIdle() {
        onCameraIdleListener = CameraIdleListener(this)
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.setOnCameraIdleListener(onCameraIdleListener)

        if (deviceLatLong != null) {
            // Zoom 15 is applied only once, when the map first becomes ready.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(deviceLatLong!!, 15f))

        }
    }

    /**
     * The accessors let the separate listener classes read and write this activity's private
     * fields; each one takes the activity explicitly because the companion has no instance of its
     * own.
     */
    companion object {
        fun setLatLng(activity: MapsActivity, latLng: LatLng?) {
            activity.latLng = latLng
        }

        fun setLocality(activity: MapsActivity, locality: String?) {
            activity.locality = locality
        }

        fun setCountry(activity: MapsActivity, country: String?) {
            activity.country = country
        }

        fun getMap(activity: MapsActivity): GoogleMap? {
            return activity.mMap
        }

        fun getLatLng(activity: MapsActivity): LatLng? {
            return activity.latLng
        }

        fun getCountry(activity: MapsActivity): String? {
            return activity.country
        }

        fun getLocality(activity: MapsActivity): String? {
            return activity.locality
        }

        fun getDeviceLatLong(activity: MapsActivity): LatLng? {
            return activity.deviceLatLong
        }

        fun getResultText(activity: MapsActivity): TextView? {
            return activity.resutText
        }
    }
}
