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
class SaveAddressCallback(private val a: AddAddress, fullAddress: String?) : Callback<AddressResponse> {
    override fun onResponse(call: Call<AddressResponse>, response: Response<AddressResponse>) {
        val saved = response.body()
        if (!response.isSuccessful || saved == null) return onFailure(call, Throwable(response.message()))
        AddAddress.getDialog(a).dismiss()
        AddAddress.getMAddressList(a).add(saved)
        AddAddress.getAddressRecycleView(a).adapter?.notifyDataSetChanged()
        a.setAddressResult(saved)
    }

    override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
        AddAddress.getDialog(a).dismiss()
        Toast.makeText(a, "Could not save the address", Toast.LENGTH_SHORT).show()
    }
}

class UpdateAddressCallback(private val a: AddAddress) : Callback<AddressResponse> {
    override fun onResponse(call: Call<AddressResponse>, response: Response<AddressResponse>) {
        if (!response.isSuccessful) return onFailure(call, Throwable(response.message()))
        AddAddress.getDialog(a).dismiss()
        a.setAddressResult(response.body())
    }

    override fun onFailure(call: Call<AddressResponse>, t: Throwable) {
        AddAddress.getDialog(a).dismiss()
        Toast.makeText(a, "Could not update the address", Toast.LENGTH_SHORT).show()
    }
}

/** The backend's geocode of the picked place, used when the device has no Geocoder. */
class LatLongApiCallback(private val a: AddAddress) : Callback<LocationMatch> {
    override fun onResponse(call: Call<LocationMatch>, response: Response<LocationMatch>) {
        val match = response.body()
        if (!response.isSuccessful || match == null) return onFailure(call, Throwable(response.message()))
        AddAddress.setUpSubLocalityData(a, match)
        a.mPickLocationdialog?.dismiss()
    }

    override fun onFailure(call: Call<LocationMatch>, t: Throwable) {
        Toast.makeText(a, "Could not find this place", Toast.LENGTH_SHORT).show()
        a.progressBar.visibility = View.GONE
    }
}

class FetchAddressListCallback(private val a: AddAddress) : Callback<List<AddressResponse>> {
    override fun onResponse(call: Call<List<AddressResponse>>, response: Response<List<AddressResponse>>) {
        if (!response.isSuccessful) return onFailure(call, Throwable(response.message()))
        AddAddress.getDialog(a).dismiss()
        AddAddress.getMAddressList(a).addAll(response.body().orEmpty())
        AddAddress.getAddressRecycleView(a).adapter?.notifyDataSetChanged()
        // With nothing saved yet the form opens for a new address.
        if (AddAddress.getMAddressList(a).isEmpty()) {
            AddAddress.resetFormFileds(a)
            AddAddress.showEditAddressForm(a, true)
        }
    }

    override fun onFailure(call: Call<List<AddressResponse>>, t: Throwable) {
        AddAddress.getDialog(a).dismiss()
        Toast.makeText(a, "Could not load the addresses", Toast.LENGTH_SHORT).show()
    }
}

/** The nearest locality fills the sub-locality, city and pincode fields. */
class NearByLocalityCallback(private val a: AddAddress) : Callback<List<Locality>> {
    override fun onResponse(call: Call<List<Locality>>, response: Response<List<Locality>>) {
        val locality = response.body()?.firstOrNull()
        if (!response.isSuccessful || locality == null) return onFailure(call, Throwable(response.message()))
        AddAddress.updateLocalityAndCity(a, locality)
        AddAddress.getSublocality(a).setText(locality.locality)
        AddAddress.getCity(a).setText(locality.city)
        AddAddress.getPincode(a).setText(AddAddress.getMLocation(a).postalCode ?: locality.postalCode)
    }

    override fun onFailure(call: Call<List<Locality>>, t: Throwable) {
        Toast.makeText(a, "No locality found nearby", Toast.LENGTH_SHORT).show()
    }
}

class SetLocationRunnable(private val a: AddAddress, private val location: LocationMatch) : Runnable {
    override fun run() {
        AddAddress.setUpSubLocalityData(a, location)
    }
}

/** After a Geocoder I/O error the backend's geocode is asked instead. */
class RetryGeocodeRunnable(private val a: AddAddress, private val address: String?) : Runnable {
    override fun run() {
        AddAddress.getLatLongFromAddressApi(a, address)
    }
}

class GeocodeErrorRunnable(private val a: AddAddress) : Runnable {
    override fun run() {
        Toast.makeText(a, "Could not find this place", Toast.LENGTH_SHORT).show()
        a.progressBar.visibility = View.GONE
    }
}

class FocusViewRunnable(private val a: AddAddress) : Runnable {
    override fun run() {
        AddAddress.getScrollView(a).smoothScrollTo(0, AddAddress.getEditAddNewAddressLayout(a).top)
        AddAddress.getHouseNumber(a).requestFocus()
    }
}

class DialogCloseListener(private val a: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        a.mPickLocationdialog?.dismiss()
    }
}

class ResetSublocalityClick(private val a: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        AddAddress.getSublocality(a).setText("")
        AddAddress.getCity(a).setText("")
        AddAddress.pickLocationDialog(a)
    }
}

class SublocalityClickListener(private val a: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        AddAddress.pickLocationDialog(a)
    }
}

/** Saves a new address, updates an edited one, or returns the picked one unchanged. */
class ContinueClickListener(private val a: AddAddress) : View.OnClickListener {
    override fun onClick(v: View?) {
        val formShown = AddAddress.getEditAddNewAddressLayout(a).visibility == View.VISIBLE
        if (AddAddress.isNewAddressSelected(a)) {
            if (AddAddress.isDataValdate(a)) {
                AddAddress.saveNewAddress(a)
            }
        } else if (formShown && AddAddress.isDataChanged(a)) {
            if (AddAddress.isDataValdate(a)) {
                AddAddress.updateUserAddress(a)
            }
        } else if (AddAddress.getMSelectedAddress(a)?.id == null) {
            Toast.makeText(a, "Please select an address", Toast.LENGTH_SHORT).show()
        } else {
            a.setAddressResult(AddAddress.getMSelectedAddress(a))
        }
    }
}

class AddNewAddressClickListener(private val a: AddAddress, private val adapter: AddressListAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        AddAddress.resetFormFileds(a)
        AddAddress.showEditAddressForm(a, true)
        adapter.clearSelection()
        a.focusOnView()
    }
}

/** The picked place is geocoded on a worker thread, since the Geocoder blocks. */
class SearchItemClickListener(private val a: AddAddress) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val description = AddAddress.getPlacePredictions(a)!!.predictions[position].description
        Thread { AddAddress.getLatLongFromAddress(a, description) }.start()
    }
}
