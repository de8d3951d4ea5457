/*
 * Drives the new-booking flow under Robolectric against the backend that TestSupport signs in to:
 * Home's booking form, the test search, the slot picker, the test suggestions and the address
 * screen. Each child screen is started with the same Intent Home sent it. Its result is handed
 * back to Home with receiveResult, so Home reacts as if that screen had finished. The helpers
 * click or tap views, run the main looper until idle, and read toasts and row texts.
 * TestSupport.idleUntil waits for replies that come back off the main thread.
 */
package com.tortarex.partnerapp

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.tortarex.partnerapp.activity.HomeActivity
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.AddressResponse
import com.tortarex.partnerapp.newbooking.ThankBooking
import com.tortarex.partnerapp.newbooking.Vials.ScanActivity
import com.tortarex.partnerapp.newbooking.addressandslot.AddAddress
import com.tortarex.partnerapp.newbooking.addressandslot.SearchPackage
import com.tortarex.partnerapp.newbooking.searchpackages.PackageList
import com.tortarex.partnerapp.newbooking.searchpackages.SearchTestAndPackages
import com.tortarex.partnerapp.newbooking.slot.DayTimeSlotActivity
import com.tortarex.partnerapp.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowGeocoder
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.text.SimpleDateFormat
import java.util.Calendar

/** The booking flow through the screens' own starters and the backend replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1000dp")
class BookingTest {
    /**
     * Runs the tasks queued on the main looper. Until this runs, work the screens post, such as
     * layouts, toasts and callbacks, stays pending.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()
    /**
     * Creates, starts, resumes and shows the activity with [i] as its launch Intent, so extras a
     * caller sets reach it just as in the app.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent()) = buildActivity(c, i).setup().get()
    private fun Activity.v(id: Int) = findViewById<TextView>(id)
    private fun Activity.str(id: Int) = v(id).text.toString()
    private fun Activity.rv(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Clicks and drains the looper. When [toast] is given, the click must leave exactly that text
     * as the latest toast.
     */
    private fun Activity.click(id: Int, toast: String? = null) {
        findViewById<View>(id).performClick()
        idle()
        if (toast != null) assertEquals(toast, getTextOfLatestToast())
    }

    /**
     * Returns the texts of the rows currently laid out. Package rows give their tv_package_name,
     * and plain rows are TextViews themselves. Only attached children count, so rows off screen
     * are left out.
     */
    private fun Activity.rows(id: Int): List<String> {
        idle()
        return (0 until rv(id).childCount).map { rv(id).getChildAt(it).let { r -> (r.findViewById(R.id.tv_package_name) ?: r as TextView).text.toString() } }
    }

    /** A real tap: RecyclerClickListener's gesture detector sees DOWN and UP on the row. */
    private fun Activity.tap(id: Int, pos: Int) {
        idle()
        val r = rv(id).getChildAt(pos)
        // Both events land 5 px inside the row's top-left corner, in the RecyclerView's
        // coordinates, so the row at [pos] is the touched child.
        for (a in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) rv(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, a, r.x + 5, r.y + 5, 0))
        idle()
    }

    @Test
    fun bookingFormTakesEachPickBooksAndThanksThenCloseGoesHome() {
        // me keeps the userId that the address screen is expected to receive.
        val me = TestSupport.signIn(3) // user type 3: Home opens New Booking first
        val home = start(HomeActivity::class.java)
        val sh = shadowOf(home)
        sh.clearNextStartedActivities() // Home's location permission request
        // Clicks a Home button and takes the Intent it started for a result, removing it from the
        // started queue.
        fun open(id: Int): Intent = home.click(id).let { sh.nextStartedActivityForResult.intent }
        // Delivers [data] to Home as the answer to [i], with RESULT_OK unless another code is
        // given.
        fun back(i: Intent, data: Intent?, code: Int = RESULT_OK) = sh.receiveResult(i, code, data)
        // With nothing picked yet, the slot button refuses and names what it still needs.
        home.click(R.id.btn_select_slot, "Select tests and address first")
        home.click(R.id.btn_book, "Missing: tests")
        home.click(R.id.btn_scan_vial) // without the camera it asks for it, no scanner
        val asked = sh.lastRequestedPermission
        // No screen was started, and the single permission asked for is CAMERA.
        assertEquals(null to CAMERA, sh.nextStartedActivityForResult to asked.requestedPermissions[0])
        shadowOf(getApplication()).grantPermissions(CAMERA) // Allow: later picks still reach the form
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        var i = open(R.id.btn_select_tests)
        assertEquals(SearchTestAndPackages::class.java.name, i.component!!.className)
        // Two packages priced 350 and 1200, so the form's total below becomes 350 + 1200 = 1550.
        back(i, Intent().putParcelableArrayListExtra("Selected_List", arrayListOf(PackageList("P101", "Complete Blood Count", "350"), PackageList("P107", "Vitamin D", "1200"))))
        i = open(R.id.btn_select_tests) // again: with the picks so far; cancelled keeps them
        assertEquals(listOf("P101", "P107"), i.getParcelableArrayListExtra<PackageList>("selected_package_List")!!.map { it.id })
        back(i, null, RESULT_CANCELED)
        // The names are joined by ", " and the total goes on a second line.
        assertEquals("Complete Blood Count, Vitamin D\nTotal: ₹1550", home.str(R.id.tv_selected_tests))
        i = open(R.id.btn_select_address)
        // The address screen gets the signed-in user's id under USER_ID.
        assertEquals(AddAddress::class.java.name to me.userId, i.component!!.className to i.getStringExtra("USER_ID"))
        back(i, Intent().putExtra("address", AddressResponse().apply { id = "A1"; fullAddress = "12, Koramangala" }))
        assertEquals("12, Koramangala", home.str(R.id.tv_selected_address))
        i = open(R.id.btn_select_slot)
        assertEquals(DayTimeSlotActivity::class.java.name, i.component!!.className)
        // The slot screen receives the running total 1550 and the id of the picked address.
        assertEquals(1550 to "A1", i.getIntExtra("total_amount", 0) to i.getStringExtra("address_id"))
        back(i, Intent().putExtra("selected_day", "Tomorrow").putExtra("selected_date", "2031/01/05").putExtra("slot_id", "20310105-09").putExtra("slot_time", "09:00 - 10:00"))
        // The slot shows as day, then the date in brackets, then the time range.
        assertEquals("Tomorrow (2031/01/05), 09:00 - 10:00", home.str(R.id.tv_selected_slot))
        // Tests, address and slot are set, so only the vial is left missing.
        home.click(R.id.btn_book, "Missing: vial code")
        i = open(R.id.btn_scan_vial)
        // The Intent Home sent is used to start the scanner itself, so ScanActivity sees exactly
        // Home's request.
        val scan = start(ScanActivity::class.java, i)
        // A decoded CODE_128 barcode makes the scanner finish with that text as its result.
        scan.handleResult(Result("VL-778", null, null, BarcodeFormat.CODE_128))
        assertTrue(scan.isFinishing)
        // The scanner's own result code and Intent go back to Home, as the platform would deliver
        // them.
        back(i, shadowOf(scan).resultIntent, shadowOf(scan).resultCode)
        assertEquals("VL-778", home.str(R.id.tv_vial_code))
        // The good token is kept so the session can be restored after the refused booking.
        val token = AppPrefs.getString(home, "token")
        AppPrefs.saveStoredValue(home, "token", "stale") // the backend refuses: the form stays
        home.click(R.id.btn_book)
        // The booking call is answered off the main thread, so the test waits for the failure
        // toast.
        TestSupport.idleUntil { getTextOfLatestToast() == "Booking failed" }
        AppPrefs.saveStoredValue(home, "token", token)
        // Earlier started Intents are dropped so the next one seen is the one the successful
        // booking starts.
        sh.clearNextStartedActivities()
        home.click(R.id.btn_book)
        TestSupport.idleUntil { sh.peekNextStartedActivity() != null }
        // After a successful booking the form clears its tests and vial code.
        assertEquals("", home.str(R.id.tv_selected_tests) + home.str(R.id.tv_vial_code))
        val thanks = start(ThankBooking::class.java, sh.nextStartedActivity)
        // The thank-you screen shows the date with the slot time, the status and the amount of
        // 1550.
        assertEquals(listOf("2031/01/05 09:00 - 10:00", "Booked", "₹1550"), listOf(R.id.tv_slot_time, R.id.tv_sample_status, R.id.tv_booking_amt).map { thanks.str(it) })
        assertTrue(thanks.str(R.id.tv_booking_id).startsWith("BK"))
        thanks.click(R.id.btn_close_dashboard)
        val next = shadowOf(thanks).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        // Close returns to Home with CLEAR_TOP set and finishes the thank-you screen.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && thanks.isFinishing)
    }

    @Test
    fun testSearchPicksUnpicksTotalsAndReturnsThePicks() {
        TestSupport.signIn(3)
        val picked = arrayListOf(PackageList("P104", "HbA1c", "450"))
        // The screen opens with HbA1c (450) already picked, so the total starts at ₹450.
        val a = start(SearchTestAndPackages::class.java, Intent().putParcelableArrayListExtra("selected_package_List", picked))
        // Typing into the search field starts a backend query, so the list is awaited before
        // reading it.
        a.v(R.id.search_package).text = "profile"
        TestSupport.idleUntil { a.rv(R.id.recycler_popular_packages).adapter!!.itemCount > 0 }
        assertEquals(listOf("Lipid Profile", "Thyroid Profile"), a.rows(R.id.recycler_popular_packages))
        assertEquals("₹450", a.str(R.id.tv_total_price))
        a.tap(R.id.recycler_popular_packages, 0)
        a.tap(R.id.recycler_popular_packages, 1)
        // Lipid Profile and Thyroid Profile together add 1150: 450 + 1150 = 1600.
        assertEquals("₹1600", a.str(R.id.tv_total_price))
        a.tap(R.id.recycler_popular_packages, 0) // picked already: unpicked
        // Untapping Lipid Profile leaves HbA1c and Thyroid Profile in the picked list, in the
        // order they were picked.
        assertEquals(listOf("HbA1c", "Thyroid Profile"), a.rows(R.id.recycler_selected_package))
        a.tap(R.id.recycler_selected_package, 0)
        // Tapping a row of the picked list removes it. From 1600, dropping Lipid (600) and HbA1c
        // (450) leaves 550.
        assertEquals("₹550", a.str(R.id.tv_total_price))
        a.click(R.id.btnAddPatientTest)
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
        // Only Thyroid Profile, id P103, comes back under Selected_List.
        assertEquals(listOf("P103"), shadowOf(a).resultIntent.getParcelableArrayListExtra<PackageList>("Selected_List")!!.map { it.id })
    }

    @Test
    fun slotPickerShowsFourDaysLoadsSlotsValidatesAndReturns() {
        TestSupport.signIn(3)
        val a = start(DayTimeSlotActivity::class.java, Intent().putExtra("total_amount", 950).putExtra("address_id", "A1"))
        // These are today + 2 and today + 3, the two days the picker shows by date instead of by
        // name.
        val days = (2..3).map { Calendar.getInstance().apply { add(Calendar.DATE, it) }.time }
        // The first two days read Today and Tomorrow, and the next two use the pattern "EEE, d
        // MMM".
        assertEquals(listOf("Today", "Tomorrow") + days.map { SimpleDateFormat("EEE, d MMM").format(it) }, a.rows(R.id.recycler_day))
        // Taps a day, then waits for that day's slots to load from the backend.
        fun pickDay(pos: Int) {
            a.tap(R.id.recycler_day, pos)
            TestSupport.idleUntil { a.rv(R.id.recycler_time).adapter!!.itemCount > 0 }
        }
        // The Add button checks the day before the time slot.
        a.click(R.id.btn_add_slot, "Day not selected")
        pickDay(1)
        a.click(R.id.btn_add_slot, "Time slot not selected")
        a.tap(R.id.recycler_time, 0)
        pickDay(2) // another day drops the slot picked before
        a.click(R.id.btn_add_slot, "Time slot not selected")
        assertFalse(a.isFinishing)
        a.tap(R.id.recycler_time, 1)
        // The second slot of the day two days ahead is 08:00 - 09:00, so its id is that day as
        // yyyyMMdd followed by -08.
        a.click(R.id.btn_add_slot)
        val r = shadowOf(a).resultIntent
        // Returns the day label shown on the row, the date as yyyy/MM/dd, the slot id and the time
        // range.
        assertEquals(listOf(a.rows(R.id.recycler_day)[2], SimpleDateFormat("yyyy/MM/dd").format(days[0]), SimpleDateFormat("yyyyMMdd").format(days[0]) + "-08", "08:00 - 09:00"),
            listOf("selected_day", "selected_date", "slot_id", "slot_time").map { r.getStringExtra(it) })
        assertEquals(RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun testSuggestionsFromThreeLettersBecomeRemovableChips() {
        TestSupport.signIn(1)
        val a = start(SearchPackage::class.java)
        val field = a.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView)
        // Two letters are typed, then the test waits about 1.3 s while draining the looper, so a
        // query would have had time to arrive.
        field.setText("vi")
        Thread.sleep(1000)
        repeat(30) { idle(); Thread.sleep(10) }
        assertEquals(0, field.adapter.count) // two letters ask nothing
        field.setText("vit")
        // Three letters start the suggestion query.
        TestSupport.idleUntil { field.adapter.count > 0 }
        assertEquals(listOf("Vitamin D", "Vitamin B12"), (0 until field.adapter.count).map { field.adapter.getItem(it) })
        assertTrue(field.isPopupShowing)
        field.setListSelection(1)
        // performCompletion takes the item at the list selection, here index 1, Vitamin B12.
        field.performCompletion()
        val chips = a.findViewById<ChipGroup>(R.id.chip_group)
        val chip = chips.getChildAt(0) as Chip
        // The pick becomes a chip, and the field is emptied for the next search.
        assertEquals("Vitamin B12" to "", chip.text.toString() to field.text.toString())
        // The chip's close icon removes it from the group.
        chip.performCloseIconClick()
        assertEquals(0, chips.childCount)
    }

    /**
     * Form fields in the order form() returns them: house number, colony, city, pincode, landmark.
     */
    private val fields = listOf(R.id.id_add_address_h_no, R.id.id_add_address_colony, R.id.id_add_address_city, R.id.id_add_address_pincode, R.id.id_add_address_landmark)
    private fun Activity.form() = fields.map { str(it) }
    private fun Activity.formShown() = findViewById<View>(R.id.id_edit_address_new_address).visibility == View.VISIBLE
    /**
     * The address the screen returned under the "address" extra of its result Intent.
     */
    private fun Activity.picked() = shadowOf(this).resultIntent.getSerializableExtra("address") as AddressResponse
    private fun address(userId: String?) = start(AddAddress::class.java, Intent().putExtra("USER_ID", userId))

    @Test
    fun newAddressFromLocalitySearchAndBackendGeocodeIsSaved() {
        // Geocoder.isPresent() reports false from here, so the platform geocoder counts as
        // unavailable.
        ShadowGeocoder.setIsPresent(false)
        val a = address(TestSupport.signIn(3).userId)
        TestSupport.idleUntil { a.formShown() } // nothing saved yet: the form opens
        // House number is checked first, before any other field.
        a.click(R.id.id_add_address_add_continue, "House number can not be blank")
        a.v(R.id.id_add_address_h_no).text = "12"
        // Clicking the colony field opens the place search dialog that the test drives below.
        a.click(R.id.id_add_address_colony)
        val dialog = a.mPickLocationdialog!!
        dialog.findViewById<TextView>(R.id.adressText).text = "kora"
        val places = dialog.findViewById<ListView>(R.id.searchResultLV)
        // Typing "kora" gives exactly one place once the search replies.
        TestSupport.idleUntil { places.adapter?.count == 1 }
        assertEquals("Koramangala, Bengaluru", places.adapter.getItem(0))
        places.performItemClick(null, 0, 0)
        TestSupport.idleUntil { a.form()[1].isNotEmpty() }
        // Picking the place fills colony, city and pincode, keeps the typed house number and
        // leaves landmark empty.
        assertEquals(listOf("12", "Koramangala", "Bengaluru", "560034", ""), a.form())
        assertFalse(dialog.isShowing)
        a.click(R.id.id_add_address_add_continue, "Please enter landmark")
        a.v(R.id.id_add_address_landmark).text = "Forum"
        // With a landmark the address is saved, and the screen finishes once the backend answers.
        a.click(R.id.id_add_address_add_continue)
        TestSupport.idleUntil { a.isFinishing }
        assertTrue(a.picked().id!!.startsWith("A"))
        // fullAddress joins house, colony, landmark, city and pincode with ", ".
        assertEquals("12, Koramangala, Forum, Bengaluru, 560034", a.picked().fullAddress)
    }

    @Test
    fun savedAddressIsReturnedAsPickedOrUpdatedWhenEdited() {
        val me = TestSupport.signIn(3)
        val auth = mapOf("Authorization" to me.token!!)
        // Two addresses that differ only in house number are saved straight through the API, so
        // the screen lists them.
        val saved = listOf("7", "9").map { h ->
            val ad = AddressResponse().apply { houseNumber = h; sublocality = "Baner"; landmark = "Park"; city = "Pune"; pincode = "411045" }
            TestSupport.api().saveAddress(auth, AddressRequest().apply { address = ad }).execute().body()!!
        }
        // Opens the address screen and waits until both saved addresses are laid out.
        fun open() = address(me.userId).also { a -> TestSupport.idleUntil { a.rv(R.id.id_list_of_saved_address).childCount == 2 } }
        var a = open()
        fun row(n: Int) = a.rv(R.id.id_list_of_saved_address).getChildAt(n)
        // The list shows house, sublocality, landmark, city and pincode, while the form below puts
        // landmark last.
        assertEquals("7, Baner, Park, Pune, 411045", row(0).findViewById<TextView>(R.id.id_address_full).text)
        // With saved addresses listed and none chosen, continuing asks for a pick.
        a.click(R.id.id_add_address_add_continue, "Please select an address")
        row(0).performClick()
        assertEquals(listOf("7", "Baner", "Pune", "411045", "Park"), a.form())
        a.v(R.id.id_add_address_add_continue).performClick()
        assertTrue(a.isFinishing) // unchanged: returned at once, no backend call
        assertEquals(saved[0].id, a.picked().id)
        a = open()
        a.click(R.id.id_add_address_add_new_button)
        // Add New shows an empty form, and the form's validation applies again.
        assertTrue(a.formShown() && a.form().all { it.isEmpty() })
        a.click(R.id.id_add_address_add_continue, "House number can not be blank")
        // The edit icon of the second row opens the form filled with that address.
        row(1).findViewById<View>(R.id.id_address_edit).performClick()
        assertTrue(a.formShown())
        a.v(R.id.id_add_address_landmark).text = "Temple"
        a.v(R.id.id_add_address_pincode).text = "411046"
        a.click(R.id.id_add_address_add_continue)
        TestSupport.idleUntil { a.isFinishing }
        // The edited address keeps its id and gets the new landmark and pincode.
        assertEquals(saved[1].id to "9, Baner, Temple, Pune, 411046", a.picked().id to a.picked().fullAddress)
        val list = TestSupport.api().getAddressList(auth, AddressRequest()).execute().body()!!
        // The backend still holds two addresses, with the second one's landmark changed.
        assertEquals(listOf("Park", "Temple"), list.map { it.landmark }) // updated in place, not added
    }
}
