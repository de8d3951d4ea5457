/*
 * Runs a screen that lists a user's saved addresses, lets them pick or edit one or fill in a new
 * one, and hands the chosen address back to the calling activity through setResult. On launch,
 * fetchAddressList requests the saved list, which feeds mAddressList and so the RecyclerView
 * adapter. Picking or editing an entry copies it into the form and into mSelectedAddress, the one
 * working object that the geocoding, locality and save paths all write into. Tapping the
 * sublocality field opens a search dialog whose typing is debounced into auto-suggestions; a
 * picked place is geocoded into coordinates, which then drive a nearby-locality request. Each
 * server call is enqueued with a callback object built around this activity, and the companion
 * object lets such outside code reach private fields and methods by passing the activity in.
 */
package com.tortarex.partnerapp.newbooking.addressandslot

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.adapter.AddressListAdapter
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.AddressResponse
import com.tortarex.partnerapp.model.Locality
import com.tortarex.partnerapp.model.LocationMatch
import com.tortarex.partnerapp.model.PlacePredictions
import com.tortarex.partnerapp.model.UserAddressRequest
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils
import java.io.IOException
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class AddAddress : AppCompatActivity(), AddressListAdapter.AddressSelection {
    /**
     * Set only when a selectable saved entry is picked; setAddressResult falls back to it when
     * given null, so reading it before any such pick throws UninitializedPropertyAccessException.
     */
    lateinit var selectedAddress: AddressResponse
    /**
     * True after resetFormFileds and false after setUpAddressFileds, so it tells whether the form
     * holds a fresh address or an existing one; code outside the class reads it through the
     * companion accessor.
     */
    private var isNewAddressSelected = false
    /**
     * The adapter built in onCreate holds this same list instance, so the list has to be filled in
     * place for the RecyclerView to see the entries.
     */
    private var mAddressList = ArrayList<AddressResponse>()

    lateinit var progressBar: ProgressBar
    private lateinit var dialog: ProgressDialog
    private lateinit var houseNumber: TextInputEditText
    private lateinit var sublocality: TextInputEditText
    private lateinit var city: TextInputEditText
    private lateinit var pincode: TextInputEditText
    private lateinit var landmark: TextInputEditText
    private var userId: String? = null
    private lateinit var addressRecycleView: RecyclerView
    private lateinit var mLocation: LocationMatch
    private var placePredictions: PlacePredictions? = null
    lateinit var mActivity: Activity

    /**
     * Working copy that the form, geocoding and locality steps write into before a save or update;
     * onCreate, resetFormFileds and setUpAddressFileds all give it a value, which is what the many
     * !! uses in this class rely on.
     */
    private var mSelectedAddress: AddressResponse? = null
    var mPickLocationdialog: Dialog? = null
    private lateinit var continueButton: TextView
    private lateinit var addNewAddressButton: LinearLayout
    private lateinit var editAddNewAddressLayout: LinearLayout
    private lateinit var scrollView: NestedScrollView

    /**
     * Starts a new, empty AddressResponse instead of clearing the old one, so a saved entry that
     * was shown before is not changed in place, and marks the form as holding a new address.
     */
    private fun resetFormFileds() {
        mSelectedAddress = AddressResponse()
        houseNumber.setText("")
        sublocality.setText("")
        city.setText("")
        pincode.setText("")
        landmark.setText("")
        isNewAddressSelected = true
    }

    /**
     * Sends the working address to the save endpoint together with device, timestamp, app version
     * and the current userId; the result is handled by SaveAddressCallback.
     */
    private fun saveNewAddress() {
        dialog = AppUtils.showProgressDialog(mActivity)
        val retrofit = ApiClient.ApiClient.getClient()
        val service = retrofit!!.create(ApiService::class.java)
        mSelectedAddress!!.deviceId = AppPrefs.getDeviceId(mActivity)
        mSelectedAddress!!.timestamp = AppUtils.getCurrentTimestamp()
        mSelectedAddress!!.appVersion = AppPrefs.getAppVersion(mActivity)
        mSelectedAddress!!.userId = userId
        mSelectedAddress!!.pincode = pincode.text.toString()
        // Read before the form fields are copied in, so the callback gets whatever full address
        // the object already held, not one rebuilt from the form.
        val fullAddress = mSelectedAddress!!.fullAddress

        // Runs after the pincode copy and just before the request is built, so the trimmed house
        // number, sublocality and landmark go out with it.
        getFieldsValueAndSetToObject()

        val addressRequest = AddressRequest()
        addressRequest.setAddress(mSelectedAddress)
        Log.d("Marco", "new Gson(): " + Gson().toJson(addressRequest))

        val paymentDetailsCall = service.saveAddress(
            AppPrefs.getHeaders(mActivity, AppUtils.getToken()),
            addressRequest
        )
        paymentDetailsCall.enqueue(SaveAddressCallback(this, fullAddress))
    }

    /**
     * Same request shape as saveNewAddress but sent to the update endpoint, and its result is
     * handled by UpdateAddressCallback.
     */
    private fun updateUserAddress() {
        dialog = AppUtils.showProgressDialog(mActivity)
        val retrofit = ApiClient.ApiClient.getClient()
        val service = retrofit!!.create(ApiService::class.java)
        mSelectedAddress!!.deviceId = AppPrefs.getDeviceId(mActivity)
        mSelectedAddress!!.timestamp = AppUtils.getCurrentTimestamp()
        mSelectedAddress!!.appVersion = AppPrefs.getAppVersion(mActivity)

        // House number, sublocality, landmark and pincode (isDataChanged counts a pincode edit as a
        // change) come from the form on update. userId keeps whatever the object already holds.
        mSelectedAddress!!.pincode = pincode.text.toString()
        getFieldsValueAndSetToObject()

        val addressRequest = AddressRequest()
        addressRequest.setAddress(mSelectedAddress)
        Log.d("Marco", "new Gson(): " + Gson().toJson(addressRequest))
        val paymentDetailsCall = service.updateAddress(
            AppPrefs.getHeaders
                (
                mActivity,
                AppUtils.getToken()
            ), addressRequest
        )
        paymentDetailsCall.enqueue(UpdateAddressCallback(this))
    }

    /**
     * Only these three fields are trimmed here; pincode is copied untrimmed by the callers, and
     * city is never read back from the form.
     */
    private fun getFieldsValueAndSetToObject() {
        mSelectedAddress!!.houseNumber = houseNumber.text.toString().trim()
        mSelectedAddress!!.sublocality = sublocality.text.toString().trim()
        mSelectedAddress!!.landmark = landmark.text.toString().trim()
    }

    /**
     * Copies the locality, state, postal code, city, area and sub-area of a server locality into
     * the working address; a null argument throws at the first !!, while a missing working address
     * is created first.
     */
    private fun updateLocalityAndCity(mLocalityData: Locality?) {
        if (mSelectedAddress == null) {
            mSelectedAddress = AddressResponse()
        }
        mSelectedAddress!!.locality = mLocalityData!!.locality
        mSelectedAddress!!.state = mLocalityData.state
        mSelectedAddress!!.postalCode = mLocalityData.postalCode
        mSelectedAddress!!.city = mLocalityData.city
        mSelectedAddress!!.area = mLocalityData.area
        mSelectedAddress!!.subArea = mLocalityData.subArea
    }

    /**
     * mLocation has to be assigned before getNearByLocality, which reads its coordinates for the
     * request; the same values are stored as strings on the working address for a later save.
     */
    private fun setUpSubLocalityData(mLocationData: LocationMatch) {
        mLocation = mLocationData
        mSelectedAddress!!.latitude = mLocation.latitude.toString().trim()
        mSelectedAddress!!.longitude = mLocation.longitude.toString().trim()
        getNearByLocality()
    }

    /**
     * Geocodes free text with the platform Geocoder when one is present and falls back to the
     * server geocode endpoint otherwise; the results and errors are posted with runOnUiThread, so
     * the follow-up UI work lands on the main thread whichever thread this runs on.
     */
    private fun getLatLongFromAddress(strAddress: String?) {
        val geocoder: Geocoder

        val locale = Locale.getDefault()
        geocoder = Geocoder(mActivity, locale)
        if (Geocoder.isPresent()) {
            try {
                Log.d("Tomas", "geo coder addrss latitude longitude $strAddress")
                // Asks for at most one match and uses only the first; an empty or null list does
                // nothing at all, so the search dialog stays open.
                val addressList: List<Address>? = geocoder.getFromLocationName(strAddress, 1)
                Log.d("Tomas", "geo coder" + Gson().toJson(addressList))
                if (!addressList.isNullOrEmpty()) {
                    val locationModel = LocationMatch()
                    locationModel.latitude = addressList[0].latitude
                    locationModel.longitude = addressList[0].longitude
                    // The postal code is copied only when the Geocoder has one; otherwise
                    // LocationMatch keeps its own default.
                    if (addressList[0].postalCode != null) {
                        locationModel.postalCode = addressList[0].postalCode
                    }
                    mActivity.runOnUiThread(
                        SetLocationRunnable(
                            this,
                            locationModel
                        )
                    )
                    // The dialog is closed only after a successful match; error paths leave it
                    // open for another try.
                    if (mPickLocationdialog != null) {
                        mPickLocationdialog!!.dismiss()
                    }
                }
            } catch (e: IOException) {
                // An IOException, such as a network or service failure, goes to
                // RetryGeocodeRunnable with the same text, while any other exception goes to
                // GeocodeErrorRunnable.
                Log.e("Tomas", e.toString())
                mActivity.runOnUiThread(
                    RetryGeocodeRunnable(
                        this,
                        strAddress
                    )
                )
            } catch (ex: Exception) {
                Log.e("Tomas", ex.toString())
                mActivity.runOnUiThread(GeocodeErrorRunnable(this))
            }
        } else {
            getLatLongFromAddressApi(strAddress)
            Log.d("Tomas", "Geocoder not available")
        }
    }

    /**
     * Server fallback that sends only device data and the raw address text, without userId;
     * LatLongApiCallback handles the reply.
     */
    private fun getLatLongFromAddressApi(strAddress: String?) {
        val retrofit = ApiClient.ApiClient.getClient()
        val service = retrofit!!.create(ApiService::class.java)
        val userAddressRequest = UserAddressRequest()
        userAddressRequest.deviceId = AppPrefs.getDeviceId(mActivity)
        userAddressRequest.timestamp = AppUtils.getCurrentTimestamp()
        userAddressRequest.appVersion = AppPrefs.getAppVersion(mActivity)
        userAddressRequest.address = strAddress
        val addressRequest = AddressRequest()
        addressRequest.setUserAddress(userAddressRequest)
        Log.d("Marco", "new Gson(): " + Gson().toJson(addressRequest))
        val paymentDetailsCall = service.getGeocode(
            AppPrefs.getHeaders(
                mActivity,
                AppUtils.getToken()
            ), addressRequest
        )
        paymentDetailsCall.enqueue(LatLongApiCallback(this))
    }

    /**
     * Only toggles visibility: the field values stay as they were, so hiding the form does not
     * discard edits.
     */
    private fun showEditAddressForm(isForEdit: Boolean) {
        editAddNewAddressLayout.visibility = if (isForEdit) View.VISIBLE else View.GONE
    }

    /**
     * Makes the picked entry itself the working object, so later form copies and locality updates
     * write into the very instance held in mAddressList.
     */
    private fun setUpAddressFileds(mSelectedAddressData: AddressResponse) {
        isNewAddressSelected = false
        mSelectedAddress = mSelectedAddressData
        houseNumber.setText(mSelectedAddressData.houseNumber)
        sublocality.setText(mSelectedAddressData.sublocality)
        // The city field shows "city , district", e.g. city A and district B give "A , B"; a
        // missing part is left out, not shown as "null". No save path in this class reads it back,
        // and isDataChanged ignores it.
        city.setText(listOfNotNull(mSelectedAddressData.city, mSelectedAddressData.district).joinToString(" , "))
        pincode.setText(mSelectedAddressData.pincode)
        landmark.setText(mSelectedAddressData.landmark)
    }

    /**
     * Requests the saved addresses for userId; the progress dialog goes into the dialog field,
     * which the companion exposes through getDialog. userId comes from the launching intent and
     * can be null.
     */
    private fun fetchAddressList() {
        dialog = AppUtils.showProgressDialog(mActivity)
        val retrofit = ApiClient.ApiClient.getClient()
        val service = retrofit!!.create(ApiService::class.java)
        val userAddressRequest = UserAddressRequest()
        userAddressRequest.deviceId = AppPrefs.getDeviceId(mActivity)
        userAddressRequest.timestamp = AppUtils.getCurrentTimestamp()
        userAddressRequest.appVersion = AppPrefs.getAppVersion(mActivity)
        userAddressRequest.userId = userId
        val addressRequest = AddressRequest()
        addressRequest.setUserAddress(userAddressRequest)
        Log.d("Marco", "new Gson(): " + Gson().toJson(addressRequest))
        val paymentDetailsCall = service.getAddressList(
            AppPrefs.getHeaders(
                mActivity,
                AppUtils.getToken()
            ), addressRequest
        )
        paymentDetailsCall.enqueue(FetchAddressListCallback(this))
    }

    /**
     * Sends the current mLocation coordinates to the nearby-localities endpoint;
     * NearByLocalityCallback handles the reply. It needs mLocation to be set already, which
     * setUpSubLocalityData does.
     */
    private fun getNearByLocality() {
        val retrofit = ApiClient.ApiClient.getClient()
        val service = retrofit!!.create(ApiService::class.java)
        val userAddressRequest = UserAddressRequest()
        userAddressRequest.deviceId = AppPrefs.getDeviceId(mActivity)
        userAddressRequest.timestamp = AppUtils.getCurrentTimestamp()
        userAddressRequest.appVersion = AppPrefs.getAppVersion(mActivity)
        userAddressRequest.latitude = mLocation.latitude.toString()
        userAddressRequest.longitude = mLocation.longitude.toString()

        val addressRequest = AddressRequest()
        addressRequest.setUserAddress(userAddressRequest)
        Log.d("Marco", "new Gson(): " + Gson().toJson(addressRequest))
        val paymentDetailsCall = service.getNearbyLocalities(
            AppPrefs.getHeaders(
                mActivity,
                AppUtils.getToken()
            ), addressRequest
        )
        paymentDetailsCall.enqueue(NearByLocalityCallback(this))
    }

    /**
     * Checks four fields in order and stops at the first difference; city is not compared. The
     * comparison uses the raw field text against the stored values, so a stored "12" against a
     * typed "12 " counts as changed. With Kotlin's nullable String equals, a null stored value
     * matches nothing but null, so an empty field against null also counts as a change.
     */
    private fun isDataChanged(): Boolean {
        if (!mSelectedAddress!!.houseNumber
                .equals(houseNumber.text.toString())
        ) {
            return true
        } else if (!mSelectedAddress!!.sublocality
                .equals(sublocality.text.toString())
        ) {
            return true
        } else if (!mSelectedAddress!!.pincode
                .equals(pincode.text.toString())
        ) {
            return true
        } else if (!mSelectedAddress!!.landmark
                .equals(landmark.text.toString())
        ) {
            return true
        }
        return false
    }

    /**
     * Checks house number, sublocality, pincode and landmark in that order, each trimmed, shows a
     * toast for the first one found blank and returns false; city is not checked.
     */
    private fun isDataValdate(): Boolean {
        if (houseNumber.text.toString().trim().isEmpty()) {
            Toast.makeText(
                mActivity, "House number can not be blank", Toast
                    .LENGTH_SHORT
            ).show()
            return false
        } else if (sublocality.text.toString().trim()
                .isEmpty()) {
            Toast.makeText(
                mActivity, "Please select sublocality ", Toast
                    .LENGTH_SHORT
            ).show()
            return false
        } else if (pincode.text.toString().trim()
                .isEmpty()) {
            Toast.makeText(
                mActivity, "Please enter Pincode", Toast
                    .LENGTH_SHORT
            ).show()
            return false
        } else if (landmark.text.toString().trim()
                .isEmpty()) {
            Toast.makeText(mActivity, "Please enter landmark", Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return true
    }

    private fun pickLocationDialog() {
        // Keeps a second search dialog from stacking on one already showing; a dismissed dialog is
        // replaced by a new one.
        if (mPickLocationdialog != null && mPickLocationdialog!!.isShowing) {
            return
        }
        mPickLocationdialog = Dialog(mActivity)
        mPickLocationdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mPickLocationdialog!!.setContentView(R.layout.search_sublocalty_dialog)
        if (mPickLocationdialog!!.window != null) {
            mPickLocationdialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        val dialog_id_header = mPickLocationdialog!!
            .findViewById<TextView>(R.id.id_dialog_box_hdr)
        val dialog_close_id = mPickLocationdialog!!
            .findViewById<ImageView>(R.id.id_dialog_close_ic)

        dialog_id_header.text = "Search Locality"
        // The public progressBar field is pointed at this dialog's bar each time, so anything that
        // uses it afterwards drives the bar of the latest dialog.
        progressBar = mPickLocationdialog!!
            .findViewById(R.id.id_progress_bar_sub_locality)
        progressBar.visibility = View.GONE

        dialog_close_id.setOnClickListener(DialogCloseListener(this))
        val editTextAddressSearch =
            mPickLocationdialog!!.findViewById<EditText>(R.id.adressText)
        val listViewLocality = mPickLocationdialog!!.findViewById<ListView>(R.id.searchResultLV)
        // Local to each dialog, so the debounce state of one dialog never touches another;
        // onTextChanged cancels the pending search whenever typing continues.
        var timer: Timer? = null
        editTextAddressSearch.addTextChangedListener(object : TextWatcher
        {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                timer?.cancel()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // avoid calling the api during continuous typing, wait for a 600 ms gap
                val t = Timer()
                timer = t
                t.schedule(object : TimerTask()
                {
                    override fun run() {
                        t.cancel() // its one task is running: the thread ends after it
                        mActivity.runOnUiThread {
                            // The spinner shows only for a non-blank query; the suggestion request
                            // below still runs for blank text, with the trimmed query and the
                            // current placePredictions, which may be null.
                            if (s.toString().trim { it <= ' ' }
                                    .isNotEmpty()) {
                                progressBar.visibility = View.VISIBLE
                            } else {
                                progressBar.visibility = View.GONE
                            }
                        }
                        Log.d("Search Data", s.toString())
                        AppUtils.getAutoSuggestions(mActivity, s.toString().trim { it <= ' ' },
                            placePredictions)
                    }
                }, 600)
            }
        })

        listViewLocality.onItemClickListener = SearchItemClickListener(this)
        mPickLocationdialog!!.show()
    }

    /**
     * A selectable entry becomes both selectedAddress and the form contents; a non-selectable one
     * clears the form for a new address. Either way the edit form is hidden and the add-new button
     * is enabled.
     */
    override fun onAddressSelection(vi: View, position: Int) {
        Log.d(
            "Address",
            "Gson().toJson(mAddressList.get(position)) : " + Gson().toJson(mAddressList[position])
        )
        if (mAddressList[position].isSelectable) {
            selectedAddress = mAddressList[position]
            setUpAddressFileds(mAddressList[position])
        } else {
            resetFormFileds()
        }
        showEditAddressForm(false)
        enableAddNewBookingButton(true)
    }

    /**
     * A non-null argument wins; otherwise selectedAddress is returned, which must already have
     * been set. The result is always RESULT_OK under the "address" key, and the activity finishes
     * straight after.
     */
    fun setAddressResult(data: AddressResponse?) {
        if (data != null) {
            val intent = Intent()
            intent.putExtra("address", data)
            setResult(RESULT_OK, intent)
        } else {
            val intent = Intent()
            intent.putExtra("address", selectedAddress)
            setResult(RESULT_OK, intent)
        }

        finish()
    }

    /**
     * Swaps the button background between the enabled and disabled drawables and turns
     * clickability on or off to match.
     */
    fun enableAddNewBookingButton(isEnable: Boolean) {
        addNewAddressButton.background =
            if (isEnable
            ) ContextCompat.getDrawable(mActivity, R.drawable.regbtn) else ContextCompat.getDrawable(
                mActivity,
                R.drawable.disble_btn
            )
        addNewAddressButton.isClickable = isEnable
    }

    /**
     * Non-selectable entries ignore the edit tap; for the others the form is shown, and
     * focusOnView then scrolls to it.
     */
    override fun onEditAddress(vi: View, position: Int) {
        if (mAddressList[position].isSelectable) {
            showEditAddressForm(true)
            enableAddNewBookingButton(true)
            focusOnView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_address_layout)
        // Has to come before anything below that passes mActivity, such as the layout manager and
        // the adapter.
        mActivity = this
        supportActionBar?.title = "Add Address"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        userId = intent.getStringExtra("USER_ID")
        mSelectedAddress = AddressResponse()
        addressRecycleView = findViewById(R.id.id_list_of_saved_address)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = RecyclerView.VERTICAL
        addressRecycleView.layoutManager = layoutManager
        val adapter = AddressListAdapter(
            mActivity, mAddressList
        )
        addressRecycleView.adapter = adapter
        scrollView = findViewById(R.id.scrollViewMain)
        houseNumber = findViewById(R.id.id_add_address_h_no)
        sublocality = findViewById(R.id.id_add_address_colony)
        city = findViewById(R.id.id_add_address_city)
        pincode = findViewById(R.id.id_add_address_pincode)
        landmark = findViewById(R.id.id_add_address_landmark)
        addNewAddressButton = findViewById(R.id.id_add_address_add_new_button)
        val resetLocality = findViewById<TextView>(R.id.id_reset_locality_text)
        val content = SpannableString("Reset Sub Locality")
        // The span end, 18, is the length of "Reset Sub Locality"; if that text changes, this
        // number must change with it, since an end past the text length makes setSpan throw.
        content.setSpan(UnderlineSpan(), 0, 18, 0)
        resetLocality.text = content
        resetLocality.setOnClickListener(ResetSublocalityClick(this))
        continueButton = findViewById(R.id.id_add_address_add_continue)
        editAddNewAddressLayout = findViewById(R.id.id_edit_address_new_address)
        editAddNewAddressLayout.visibility = View.GONE
        // Starts the list request before any listeners are attached; its reply arrives later,
        // through the callback, on the main thread.
        fetchAddressList()
        sublocality.setOnClickListener(SublocalityClickListener(this))
        continueButton.setOnClickListener(ContinueClickListener(this))
        addNewAddressButton.setOnClickListener(
            AddNewAddressClickListener(
                this,
                adapter
            )
        )
    }

    /**
     * Up navigation finishes without calling setResult, so the caller gets the default
     * RESULT_CANCELED and no address.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A Handler made without a Looper binds to the current thread's looper, and posting puts the
     * scroll after the current work, such as the visibility change that shows the form.
     */
    fun focusOnView() {
        Handler().post(FocusViewRunnable(this))
    }

    /**
     * Static accessors that take the activity explicitly, giving the callback and listener classes
     * built around this activity a way to reach its private fields and methods.
     */
    companion object {
        fun getAddressRecycleView(address: AddAddress) = address.addressRecycleView

        fun updateLocalityAndCity(address: AddAddress, locality: Locality?) = address.updateLocalityAndCity(locality)

        fun setUpSubLocalityData(address: AddAddress, location: LocationMatch) = address.setUpSubLocalityData(location)

        fun setPlacePredictions(
            address: AddAddress,
            placePredictions: PlacePredictions?
        ) {
            address.placePredictions = placePredictions
        }


        fun getLatLongFromAddress(address: AddAddress, strAddress: String?) = address.getLatLongFromAddress(strAddress)

        fun showEditAddressForm(address: AddAddress, isForEdit: Boolean) = address.showEditAddressForm(isForEdit)

        fun getCity(address: AddAddress) = address.city

        fun getLatLongFromAddressApi(address: AddAddress, strAddress: String?) = address.getLatLongFromAddressApi(strAddress)

        fun getDialog(address: AddAddress) = address.dialog

        fun getEditAddNewAddressLayout(address: AddAddress) = address.editAddNewAddressLayout

        fun getHouseNumber(address: AddAddress) = address.houseNumber

        fun getMAddressList(address: AddAddress) = address.mAddressList

        fun getMLocation(address: AddAddress) = address.mLocation

        fun getMSelectedAddress(address: AddAddress) = address.mSelectedAddress

        fun getPincode(address: AddAddress) = address.pincode

        fun getPlacePredictions(address: AddAddress) = address.placePredictions

        fun getScrollView(address: AddAddress) = address.scrollView

        fun getSublocality(address: AddAddress) = address.sublocality

        fun getUserId(address: AddAddress) = address.userId

        fun isDataChanged(addAddress: AddAddress) = addAddress.isDataChanged()

        fun isDataValdate(addAddress: AddAddress) = addAddress.isDataValdate()

        fun isNewAddressSelected(address: AddAddress) = address.isNewAddressSelected

        fun pickLocationDialog(address: AddAddress) = address.pickLocationDialog()

        fun resetFormFileds(address: AddAddress) = address.resetFormFileds()

        fun saveNewAddress(address: AddAddress) = address.saveNewAddress()

        fun updateUserAddress(addAddress: AddAddress) = addAddress.updateUserAddress()
    }
}
