/*
 * Runs the booking form. Four buttons launch the test, address, slot and vial-scan screens with
 * request codes 1 to 4, and onActivityResult stores each answer in its own field before redrawing
 * the summary. The slot screen opens only after tests and an address are chosen, and Book checks
 * all four answers in a fixed order before building a BookingRequest. BookingCallback dismisses
 * the progress dialog and, if the fragment is still added, calls onBooked, which opens the
 * confirmation and empties the four fields.
 */
package com.tortarex.partnerapp.newbooking

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.AddressResponse
import com.tortarex.partnerapp.model.BookingListResponse
import com.tortarex.partnerapp.model.BookingRequest
import com.tortarex.partnerapp.newbooking.Vials.ScanActivity
import com.tortarex.partnerapp.newbooking.addressandslot.AddAddress
import com.tortarex.partnerapp.newbooking.searchpackages.PackageList
import com.tortarex.partnerapp.newbooking.searchpackages.SearchTestAndPackages
import com.tortarex.partnerapp.newbooking.slot.DayTimeSlotActivity
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils
import com.tortarex.partnerapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The booking form: tests, address, slot and vial code are picked on their own screens; Book sends them. */
class NewBookingFragment : Fragment() {
    /**
     * Request codes for startActivityForResult; SCAN is also the code of the camera permission
     * request.
     */
    private val TESTS = 1
    private val ADDRESS = 2
    private val SLOT = 3
    private val SCAN = 4

    /**
     * Replaced as a whole by each OK result from the test search, not merged with the earlier
     * list.
     */
    private var selectedList = ArrayList<PackageList>()
    private var address: AddressResponse? = null
    /**
     * The whole result intent is kept. Its extras selected_day, selected_date, slot_time and
     * slot_id are read when drawing the summary and when booking.
     */
    private var slot: Intent? = null // DayTimeSlotActivity's result
    private var vialCode: String? = null
    /**
     * Public so BookingCallback can dismiss it when the call ends.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_new_booking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        fun click(id: Int, action: () -> Unit) = view.findViewById<View>(id).setOnClickListener { action() }
        click(R.id.btn_select_tests) {
            val intent = Intent(context, SearchTestAndPackages::class.java)
            startActivityForResult(intent.putParcelableArrayListExtra("selected_package_List", selectedList), TESTS)
        }
        click(R.id.btn_select_address) {
            val intent = Intent(context, AddAddress::class.java)
            startActivityForResult(intent.putExtra("USER_ID", PermissionUtils.getUserId(view.context)), ADDRESS)
        }
        click(R.id.btn_select_slot) {
            // The slot screen is given the total and the address id, so it opens only once both
            // tests and an address exist.
            if (address == null || selectedList.isEmpty()) {
                Toast.makeText(context, "Select tests and address first", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(context, DayTimeSlotActivity::class.java).putExtra("total_amount", total())
                startActivityForResult(intent.putExtra("address_id", address!!.id), SLOT)
            }
        }
        click(R.id.btn_scan_vial) {
            // The scanner shows nothing without the camera; once it is allowed, Scan is tapped again.
            if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(Intent(context, ScanActivity::class.java), SCAN)
            } else {
                // Asked through the activity, so the fragment's result queue is not held by the question.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.CAMERA), SCAN)
            }
        }
        click(R.id.btn_book) { book() }
        showForm()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or missing data keeps the earlier choice and skips the redraw.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // An OK result without Selected_List throws here, and so does an address result
            // without its address extra.
            TESTS -> selectedList = data.getParcelableArrayListExtra("Selected_List")!!
            ADDRESS -> address = data.getSerializableExtra("address") as AddressResponse
            SLOT -> slot = data
            SCAN -> vialCode = data.getStringExtra("ScanResult")
        }
        showForm()
    }

    /**
     * Adds up the prices as Int; e.g. items priced 300 and 450 give 750. A null price throws.
     */
    private fun total() = selectedList.sumOf { it.getPrice()!!.toInt() }

    private fun showForm() {
        fun show(id: Int, text: String?) = requireView().findViewById<TextView>(id).setText(text)
        // Names joined by commas, then a line with the rupee sign and the total; an empty
        // selection clears the text.
        show(R.id.tv_selected_tests, if (selectedList.isEmpty()) null else selectedList.joinToString { it.getName().toString() } + "\nTotal: " + getString(R.string.ruppe) + total())
        // Falls back to house number and sublocality when fullAddress is null or blank.
        show(R.id.tv_selected_address, address?.run { if (fullAddress.isNullOrBlank()) "$houseNumber, $sublocality" else fullAddress })
        // Drawn as the day, the date in brackets, then the slot time.
        show(R.id.tv_selected_slot, slot?.run { "${getStringExtra("selected_day")} (${getStringExtra("selected_date")}), ${getStringExtra("slot_time")}" })
        show(R.id.tv_vial_code, vialCode)
    }

    private fun book() {
        // Only the first missing item is named; e.g. with tests and address set but no slot, the
        // toast says Missing: slot even if the vial code is also absent.
        val missing = when {
            selectedList.isEmpty() -> "tests"
            address == null -> "address"
            slot == null -> "slot"
            vialCode == null -> "vial code"
            else -> null
        }
        if (missing != null) return Toast.makeText(context, "Missing: $missing", Toast.LENGTH_SHORT).show()
        progressDialog = AppUtils.showProgressDialog(requireActivity())
        val request = AddressRequest()
        // The amount is recomputed from the current list, and every selected package must have an
        // id.
        request.booking = BookingRequest(
            PermissionUtils.getUserId(requireContext()), address!!.id, selectedList.map { it.id!! }, total(),
            slot!!.getStringExtra("selected_date"), slot!!.getStringExtra("slot_id"), slot!!.getStringExtra("slot_time"), vialCode
        )
        ApiClient.getClient()!!.create(ApiService::class.java).createBooking(AppUtils.getToken(), request)
            .enqueue(BookingCallback(this))
    }

    /** Opens the confirmation and empties the form. */
    fun onBooked(booking: BookingListResponse) {
        val intent = Intent(context, ThankBooking::class.java).putExtra("Booking_id", booking.bookingId)
        intent.putExtra("Sample_Collection_Time", "${booking.date} ${booking.slotTime}").putExtra("Sample_Status", booking.status)
        startActivity(intent.putExtra("Booking_Amount", getString(R.string.ruppe) + booking.amount))
        // Because the form is reset after the confirmation starts, coming back to this screen
        // shows an empty form.
        selectedList = ArrayList()
        address = null
        slot = null
        vialCode = null
        showForm()
    }
}

class BookingCallback(private val fragment: NewBookingFragment) : Callback<BookingListResponse> {
    override fun onResponse(call: Call<BookingListResponse>, response: Response<BookingListResponse>) {
        val booking = response.body()
        // An error status or an empty body goes to onFailure, so both paths dismiss the dialog the
        // same way.
        if (!response.isSuccessful || booking == null) return onFailure(call, Exception("HTTP " + response.code()))
        fragment.progressDialog?.dismiss()
        // If the fragment was removed while the call ran, the dialog is still dismissed but the
        // result is dropped.
        if (fragment.isAdded) fragment.onBooked(booking)
    }

    override fun onFailure(call: Call<BookingListResponse>, t: Throwable) {
        fragment.progressDialog?.dismiss()
        // The toast is skipped when the fragment is no longer added.
        if (fragment.isAdded) Toast.makeText(fragment.context, "Booking failed", Toast.LENGTH_SHORT).show()
    }
}
