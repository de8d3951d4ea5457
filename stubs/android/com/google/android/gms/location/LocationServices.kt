// Stand-in for Play services location (it answers only through the Play services app): hands out
// the client that reads the device's LocationManager.
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}
