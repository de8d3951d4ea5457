// Stand-in for Google Maps (a renderer, not rebuilt): where the map's camera looks and how close.
package com.google.android.gms.maps.model

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)
