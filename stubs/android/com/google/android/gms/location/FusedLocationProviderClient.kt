// Stand-in for Play services location (it answers only through the Play services app): the last
// location is the freshest last known fix of the device's LocationManager providers, or null.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient(context: Context) {
    private val appContext = context.applicationContext

    val lastLocation: Task<Location>
        get() = Tasks.forResult(freshestFix())

    private fun freshestFix(): Location? {
        val manager = appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.getProviders(false)
            .mapNotNull { provider ->
                try {
                    manager.getLastKnownLocation(provider)
                } catch (e: SecurityException) {
                    null
                }
            }
            .maxWithOrNull(compareBy<Location>({ it.elapsedRealtimeNanos }, { it.time }))
    }
}
