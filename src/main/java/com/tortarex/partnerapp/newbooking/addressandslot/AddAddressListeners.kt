/*
 * These callbacks, listeners and runnables handle the AddAddress screen's events: Retrofit replies
 * for saving, updating and listing addresses, the geocode and nearby-locality lookups, and clicks
 * on the form and the place picker. Each holds only the activity and reaches its views and lists
 * through AddAddress's static accessors, so all shared state lives in the activity. The three
 * address callbacks dismiss the getDialog progress dialog on both success and failure. A non-2xx
 * reply is passed into onFailure, so the user sees the same toast as for a network error. Each
 * Runnable wraps one step on the activity.
 */
package com.tortarex.partnerapp.newbooking.addressandslot

import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.tortarex.partnerapp.adapter.AddressListAdapter
import com.tortarex.partnerapp.model.AddressResponse
import com.tortarex.partnerapp.model.Locality
import com.tortarex.partnerapp.model.LocationMatch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The new address as the backend saved it goes into the list and back to the caller. */
class SaveAddressCallback(private val activity: AddAddress, fullAddress: String?) : Callback<AddressResponse> {
    override fun onResponse(call: Call<AddressResponse>, response: Response<AddressResponse>) {
        val saved = response.body()
        // A 2xx reply with no body also counts as a failure, so nothing null is added to the list.
        if (!response.isSuccessful || saved == null) return onFailure(call, Throwable(response.message()))
        AddAddress.getDialog(activity).dismiss()
        // The saved address is appended and the list redrawn before the result goes back through
        // setAddressResult.
        AddAddress.getMAddressList(activity).add(saved)
        AddAddress.getAddressRecycleView(activity).adapter?.notifyDataSetChanged()
        activity.setAddressResult(saved)
    }

    override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
        AddAddress.getDialog(activity).dismiss()
        Toast.makeText(activity, "Could not save the address", Toast.LENGTH_SHORT).show()
    }
}

class UpdateAddressCallback(private val activity: AddAddress) : Callback<AddressResponse> {
    override fun onResponse(call: Call<AddressResponse>, response: Response<AddressResponse>) {
        // Only the HTTP status decides success here.
        if (!response.isSuccessful) return onFailure(call, Throwable(response.message()))
        AddAddress.getDialog(activity).dismiss()
        activity.setAddressResult(response.body())
    }

    override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
        AddAddress.getDialog(activity).dismiss()
        Toast.makeText(activity, "Could not update the address", Toast.LENGTH_SHORT).show()
    }
}

/** The backend's geocode of the picked place, used when the device has no Geocoder. */
class LatLongApiCallback(private val activity: AddAddress) : Callback<LocationMatch> {
    override fun onResponse(call: Call<LocationMatch>, response: Response<LocationMatch>) {
        val match = response.body()
        if (!response.isSuccessful || match == null) return onFailure(call, Throwable(response.message()))
        // The form is filled from the match before the picker closes. mPickLocationdialog is
        // nullable, so the dismiss is skipped when there is no picker.
        AddAddress.setUpSubLocalityData(activity, match)
        activity.mPickLocationdialog?.dismiss()
    }

    override fun onFailure(call: Call<LocationMatch>, t: Throwable) {
        Toast.makeText(activity, "Could not find this place", Toast.LENGTH_SHORT).show()
        // Only the progress bar is hidden here; the picker dialog is not dismissed.
        activity.progressBar.visibility = View.GONE
    }
}

class FetchAddressListCallback(private val activity: AddAddress) : Callback<List<AddressResponse>> {
    override fun onResponse(call: Call<List<AddressResponse>>, response: Response<List<AddressResponse>>) {
        if (!response.isSuccessful) return onFailure(call, Throwable(response.message()))
        AddAddress.getDialog(activity).dismiss()
        // Rows are appended to the list that the adapter shows, and a null body adds none.
        AddAddress.getMAddressList(activity).addAll(response.body().orEmpty())
        AddAddress.getAddressRecycleView(activity).adapter?.notifyDataSetChanged()
        // With nothing saved yet the form opens for a new address.
        if (AddAddress.getMAddressList(activity).isEmpty()) {
            AddAddress.resetFormFileds(activity)
            AddAddress.showEditAddressForm(activity, true)
        }
    }

    override fun onFailure(call: Call<List<AddressResponse>>, t: Throwable) {
        AddAddress.getDialog(activity).dismiss()
        Toast.makeText(activity, "Could not load the addresses", Toast.LENGTH_SHORT).show()
    }
}

/** The nearest locality fills the sub-locality, city and pincode fields. */
class NearByLocalityCallback(private val activity: AddAddress) : Callback<List<Locality>> {
    override fun onResponse(call: Call<List<Locality>>, response: Response<List<Locality>>) {
        // Only the first locality in the reply is used, and a null or empty list goes to
        // onFailure.
        val locality = response.body()?.firstOrNull()
        if (!response.isSuccessful || locality == null) return onFailure(call, Throwable(response.message()))
        AddAddress.updateLocalityAndCity(activity, locality)
        AddAddress.getSublocality(activity).setText(locality.locality)
        AddAddress.getCity(activity).setText(locality.city)
        // A postal code already on mLocation wins, and the locality's code is used only when that
        // one is null. For example, if mLocation.postalCode is null and the locality has "X", the
        // field shows "X".
        AddAddress.getPincode(activity).setText(AddAddress.getMLocation(activity).postalCode ?: locality.postalCode)
    }

    override fun onFailure(call: Call<List<Locality>>, t: Throwable) {
        Toast.makeText(activity, "No locality found nearby", Toast.LENGTH_SHORT).show()
    }
}

class SetLocationRunnable(private val activity: AddAddress, private val location: LocationMatch) : Runnable {
    override fun run() {
        AddAddress.setUpSubLocalityData(activity, location)
    }
}

/** After a Geocoder I/O error the backend's geocode is asked instead. */
class RetryGeocodeRunnable(private val activity: AddAddress, private val address: String?) : Runnable {
    override fun run() {
        AddAddress.getLatLongFromAddressApi(activity, address)
    }
}

class GeocodeErrorRunnable(private val activity: AddAddress) : Runnable {
    override fun run() {
        Toast.makeText(activity, "Could not find this place", Toast.LENGTH_SHORT).show()
        activity.progressBar.visibility = View.GONE
    }
}

class FocusViewRunnable(private val activity: AddAddress) : Runnable {
    override fun run() {
        // Scrolls to the edit form's top offset, then focuses the house number field so typing
        // starts there.
        AddAddress.getScrollView(activity).smoothScrollTo(0, AddAddress.getEditAddNewAddressLayout(activity).top)
        AddAddress.getHouseNumber(activity).requestFocus()
    }
}

class DialogCloseListener(private val activity: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.mPickLocationdialog?.dismiss()
    }
}

class ResetSublocalityClick(private val activity: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Sub-locality and city are cleared before the picker opens, so they stay empty if the
        // picker is closed without a choice.
        AddAddress.getSublocality(activity).setText("")
        AddAddress.getCity(activity).setText("")
        AddAddress.pickLocationDialog(activity)
    }
}

class SublocalityClickListener(private val activity: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        AddAddress.pickLocationDialog(activity)
    }
}

/** Saves a new address, updates an edited one, or returns the picked one unchanged. */
class ContinueClickListener(private val activity: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        // This is read before the branches because an edit to an existing address only counts
        // while the form is visible.
        val formShown = AddAddress.getEditAddNewAddressLayout(activity).visibility == View.VISIBLE
        // The checks run in this order: a new address is saved, a changed visible form is updated,
        // otherwise the picked row is returned unchanged. For example, with an existing address
        // picked and the form hidden, the first two branches are skipped and setAddressResult gets
        // that address. Invalid form data stops at isDataValdate and no call is made.
        if (AddAddress.isNewAddressSelected(activity)) {
            if (AddAddress.isDataValdate(activity)) {
                AddAddress.saveNewAddress(activity)
            }
        } else if (formShown && AddAddress.isDataChanged(activity)) {
            if (AddAddress.isDataValdate(activity)) {
                AddAddress.updateUserAddress(activity)
            }
        } else if (AddAddress.getMSelectedAddress(activity)?.id == null) {
            Toast.makeText(activity, "Please select an address", Toast.LENGTH_SHORT).show()
        } else {
            activity.setAddressResult(AddAddress.getMSelectedAddress(activity))
        }
    }
}

class AddNewAddressClickListener(private val activity: AddAddress, private val adapter: AddressListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Empties and shows the form, clears the list highlight, then scrolls to the form.
        AddAddress.resetFormFileds(activity)
        AddAddress.showEditAddressForm(activity, true)
        adapter.clearSelection()
        activity.focusOnView()
    }
}

/** The picked place is geocoded on a worker thread, since the Geocoder blocks. */
class SearchItemClickListener(private val activity: AddAddress) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes the predictions that getAutoSuggestions stored with setPlacePredictions
        // and listed in the same order, and the !! needs that list to have been set.
        val description = AddAddress.getPlacePredictions(activity)!!.predictions[position].description
        Thread { AddAddress.getLatLongFromAddress(activity, description) }.start()
    }
}
