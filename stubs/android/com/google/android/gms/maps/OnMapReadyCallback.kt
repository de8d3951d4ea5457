// Stand-in for Google Maps (a renderer, not rebuilt): told when a SupportMapFragment's map is ready.
package com.google.android.gms.maps

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
