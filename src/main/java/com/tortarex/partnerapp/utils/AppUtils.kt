/*
 * Collects app-wide constants and helpers in the AppUtils companion. These include the preference
 * key names that AppPrefs reads and writes, location permission and settings checks, the partner
 * type lists, device details and a progress dialog builder. The token and partner type are read
 * through MyApp.getInstance(), so those calls need no Context. getAutoSuggestions makes a blocking
 * network call, then switches to the UI thread to fill the AddAddress place list.
 */
package com.tortarex.partnerapp.utils

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.MyApp
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.PlacePredictions
import com.tortarex.partnerapp.newbooking.addressandslot.AddAddress
import java.util.Date

class AppUtils {
    companion object AppUtils {
        fun showProgressDialog(activity: Activity): ProgressDialog {
            val dialog = ProgressDialog(activity)
            dialog.setMessage("Please wait...")
            // Back cannot close this dialog, so callers must dismiss the one returned.
            dialog.setCancelable(false)
            dialog.show()
            return dialog
        }

        fun getSource() = "android"

        /**
         * Changing any key string makes values saved under the old name unreadable.
         */
        fun getTokenKey() = "token"

        fun getUserIdKey() = "user_id"

        fun getPartnerIdKey() = "partner_id"

        fun getUserTypeKey() = "user_type"

        fun getPartnerTypeKey() = "partner_type"

        fun getLoginModeKey() = "login_mode"

        fun getLocationKey() = "location"

        fun getNameKey() = "name"

        fun getLatitudeKey() = "latitude"

        fun getLongitudeKey() = "longitude"

        /** The session token that login stored under getTokenKey(). */
        fun getToken(): String? = AppPrefs.getString(MyApp.getInstance(), getTokenKey())

        fun hasLocationPermission(activity: Activity) =
            ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        fun requestLocationPermission(activity: Activity, requestCode: Int) =
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), requestCode)

        fun isLocationEnabled(context: Context) =
            LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

        /** Opens the location settings; the caller hears back in onActivityResult under requestCode. */
        fun requestLocationSettings(activity: Activity, requestCode: Int) =
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode)

        /** The partner type that the session holds, 0 before one is chosen. */
        fun getPartnerType(): Int = AppPrefs.getString(MyApp.getInstance(), getPartnerTypeKey())!!.toIntOrNull() ?: 0

        fun getDeviceType() = "android"

        /** One entry a carousel page, in the order of getPartnerTypes(). */
        fun getPartnerNames() = arrayOf("Chemist", "Doctor", "Collection Centre")

        fun getPartnerTypes() = intArrayOf(1, 2, 3)

        fun getSavedPageIndex() = 0

        fun getAccountKitPermissions() = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS)

        /** No push service is built in, so there is no token to send. */
        fun getFcmToken() = ""

        fun getDeviceModel(): String = Build.MODEL

        fun getDeviceName(context: Context): String =
            Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL

        fun tagOne() = "new_lead"

        fun tagTwo() = "change_password"

        /**
         * The time in milliseconds since the epoch, as a decimal string.
         */
        fun getCurrentTimestamp() = Date().time.toString()

        /**
         * Runs on a worker thread: asks the backend for places matching the query, then shows them in
         * the locality dialog of the AddAddress screen.
         */
        fun getAutoSuggestions(activity: Activity, query: String, placePredictions: PlacePredictions?) {
            // An empty query makes no request. A null body or any exception also yields a fresh
            // PlacePredictions().
            val found = if (query.isEmpty()) PlacePredictions() else try {
                // execute() blocks until the reply arrives, so this must run off the main thread,
                // where Android throws NetworkOnMainThreadException.
                ApiClient.getClient()!!.create(ApiService::class.java)
                    .getPlaceSuggestions(AppPrefs.getHeaders(activity, getToken()), query).execute().body() ?: PlacePredictions()
            } catch (e: Exception) {
                PlacePredictions()
            }
            // Views may only be touched on the UI thread, so the results are posted there.
            activity.runOnUiThread {
                // The cast makes any caller other than AddAddress fail here with
                // ClassCastException.
                val address = activity as AddAddress
                AddAddress.setPlacePredictions(address, found)
                // Rows are listed in predictions order, and SearchItemClickListener relies on that
                // order to map a tapped position back to its prediction.
                address.mPickLocationdialog?.findViewById<ListView>(R.id.searchResultLV)?.adapter =
                    ArrayAdapter(activity, android.R.layout.simple_list_item_1, found.predictions.map { it.description })
                address.progressBar.visibility = View.GONE
            }
        }
    }
}
