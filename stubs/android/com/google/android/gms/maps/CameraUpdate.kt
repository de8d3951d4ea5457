// Stand-in for Google Maps (a renderer, not rebuilt): a camera move to a point and zoom.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate(val target: LatLng, val zoom: Float)
