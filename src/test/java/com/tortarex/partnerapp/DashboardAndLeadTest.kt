/*
 * Checks the Home sections that list sample bookings, show ledger totals and send new leads.
 * Bookings are created directly through TestSupport's API for a signed-in partner. Each screen is
 * then opened by clicking its button on Home and starting the Intent Home asked for. The sample
 * list test holds the BackendServer monitor to keep a request pending, so it can look at the
 * loading row and at scrolls made while a page is still in flight. Month filters are chosen
 * through the DatePickerDialog that the filter button shows.
 */
package com.tortarex.partnerapp

import android.app.Activity
import android.app.DatePickerDialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.activity.*
import com.tortarex.partnerapp.model.AddressRequest
import com.tortarex.partnerapp.model.BookingRequest
import com.tortarex.partnerapp.server.BackendServer
import com.tortarex.partnerapp.utils.AppPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DashboardAndLeadTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** A signed-in partner of [type] with bookings on the days (yyyyMMdd) given, of the packages given. */
    private fun partner(type: Int, vararg b: Pair<String, List<String>>) = TestSupport.signIn(type).token.also { t ->
        b.forEach { TestSupport.api().createBooking(t, AddressRequest().apply {
            booking = BookingRequest(null, "A1", it.second, 0, null, it.first + "-09", null, "V1") }).execute() }
    }

    /**
     * Builds Home and switches the drawer to [section] before returning.
     */
    private fun home(section: Int) = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { it.onNavigationDrawerItemSelected(section); idle() }

    /** Clicks [button] of Home's drawer [section] and starts the screen it asks for with its Intent. */
    private fun <T : Activity> open(section: Int, button: Int, screen: Class<T>): T {
        val home = home(section)
        home.findViewById<View>(button).performClick()
        // Home must have asked for [screen]. Its Intent is then used to start that screen, so the
        // screen gets Home's extras.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(screen.name, started.component!!.className)
        return Robolectric.buildActivity(screen, started).setup().get()
    }

    /** Picks [month] of [year] in the month filter's date dialog. */
    private fun pick(a: Activity, month: Int, year: Int) {
        a.findViewById<View>(R.id.id_date_filter).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(year, month - 1, 9); onClick(this, -1) } // -1: OK
    }

    @Test
    fun sampleStatusPagesOnScrollWithoutDoubleRequestsAndFiltersByMonth() {
        // Twenty-one December 2026 bookings plus one on 5 Jan 2027, returned newest first.
        val token = partner(1, *Array(21) { "202612%02d".format(it + 1) to listOf("P101") }, "20270105" to listOf("P102"))
        val server = BackendServer.start() // holding it holds the backend's answers
        // The first page's request is held back while the monitor is held, so the list is still
        // empty when the scroll below arrives.
        val a = synchronized(server) { open(5, R.id.btn_sample_status, SampleStatusActivity::class.java) }
        val list = SampleStatusActivity.getList(a)
        fun dates() = list.map { it.date }
        val rv = a.findViewById<RecyclerView>(R.id.id_sample_list)
        var changes = 0
        rv.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changes++ }
        })
        // A scroll while the first page loads must not send another request.
        SampleStatusScrollListener(a).onScrolled(rv, 0, 1) // while the first page loads: no request
        assertEquals(0, list.size)
        TestSupport.idleUntil { changes == 1 }
        // The first page has 10 rows: the January booking, then 21 down to 13 December.
        assertEquals(listOf("2027/01/05") + (21 downTo 13).map { "2026/12/%02d".format(it) }, dates())
        AppPrefs.saveStoredValue(a, "token", "expired")
        // With a refused token, page 2 fails. Restoring the token lets the next scroll ask for it
        // again.
        rv.scrollBy(0, 99999) // page 2 fails: asked again on the next scroll
        TestSupport.idleUntil { changes == 2 }
        assertEquals("Could not load the bookings", ShadowToast.getTextOfLatestToast())
        AppPrefs.saveStoredValue(a, "token", token)
        rv.scrollBy(0, -500)
        synchronized(server) {
            rv.scrollBy(0, 99999)
            idle()
            // Requests are held, so page 2 stays pending. The eleventh entry is the loading row, a
            // ProgressBar, and a second scroll adds nothing.
            rv.scrollBy(0, 99999) // the loading row shows at the end; no second request
            assertTrue(rv.findViewHolderForAdapterPosition(10)!!.itemView is ProgressBar)
            assertEquals(11, list.size)
        }
        TestSupport.idleUntil { changes == 3 }
        // Page 2 replaces the loading row with 12 down to 3 December, giving 20 rows.
        assertEquals((12 downTo 3).map { "2026/12/%02d".format(it) }, dates().drop(10))
        synchronized(server) {
            rv.scrollBy(0, 99999)
            // With page 3 pending, the list has 20 rows plus the loading row.
            assertEquals(21, list.size) // page 3 asked; the month is picked while it loads
            pick(a, 1, 2027)
        }
        TestSupport.idleUntil { dates().isNotEmpty() }
        // The late page 3 answer must not be added to the January list. The wait gives it time to
        // arrive.
        Thread.sleep(300)
        idle()
        assertEquals(listOf("2027/01/05"), dates())
        assertEquals("Jan 2027", text(a, R.id.id_month_and_year_selected_year))
        val before = changes
        pick(a, 2, 2027)
        // February has no bookings. Picking it changes the adapter twice and leaves the list
        // empty.
        TestSupport.idleUntil { changes == before + 2 }
        assertEquals(0, list.size)
    }

    @Test
    fun txnDetailsShowsTheTotalsFromTheLedgersAndFiltersByMonth() {
        TestSupport.signIn(3)
        // A type 3 user opens the same button first, and the totals below are then read for a type
        // 2 partner.
        open(0, R.id.btn_txn_details, TxnDetails::class.java) // LedgerSummaryFragment
        partner(2, "20261217" to listOf("P101", "P102", "P103"), "20270105" to listOf("P109"))
        val a = open(0, R.id.btn_txn_details, TxnDetails::class.java)
        fun totals(): String {
            // Waits until the latest dialog is closed, then reads the six totals without the ₹
            // sign.
            TestSupport.idleUntil { !ShadowDialog.getLatestDialog().isShowing }
            return listOf(R.id.id_txn_amount_details, R.id.id_txn_revenue_details, R.id.id_txn_tds_details,
                R.id.id_txn_discount_details, R.id.id_txn_shortfall_details, R.id.id_txn_commision_details)
                .joinToString(" ") { text(a, it).removePrefix("₹") }
        }
        assertEquals("3924.00 3999.00 20.00 75.00 3999.00 399.90", totals())
        pick(a, 12, 2026)
        assertEquals("Dec 2026", text(a, R.id.id_month_and_year_selected_year))
        assertEquals("1425.00 1500.00 7.50 75.00 1500.00 150.00", totals())
        AppPrefs.saveStoredValue(a, "token", "expired")
        pick(a, 1, 2027)
        // A failed load keeps the December totals and only shows a toast, even though January was
        // picked.
        assertEquals("1425.00 1500.00 7.50 75.00 1500.00 150.00", totals())
        assertEquals("Could not load the details", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newLeadIsSentThenThankYouShowsItAndGoesBack() {
        TestSupport.signIn(2)
        // Section 2 is New Lead.
        val home = home(2)
        fun type(id: Int, s: String) = home.findViewById<EditText>(id).setText(s)
        val send = home.findViewById<View>(R.id.btn_send_lead)
        type(R.id.edt_lead_mobile, "9123456789")
        send.performClick()
        // The name is checked before the mobile number.
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast())
        type(R.id.edt_lead_name, "Ravi Kumar")
        // A blank space counts as no mobile number.
        type(R.id.edt_lead_mobile, " ")
        send.performClick()
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog()) // nothing sent
        type(R.id.edt_lead_mobile, "9123456789")
        type(R.id.edt_lead_email, "ravi@example.com")
        type(R.id.edt_lead_date, "05/01/2027")
        send.performClick()
        TestSupport.idleUntil { shadowOf(home).peekNextStartedActivity()?.component != null }
        val thanks = Robolectric.buildActivity(ThankYouActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The thank-you screen repeats the email, date, name and mobile that were sent.
        assertEquals(listOf("ravi@example.com", "05/01/2027", "Ravi Kumar", "9123456789"),
            listOf(R.id.txt_lead, R.id.txt_date, R.id.txt_name, R.id.txt_mob).map { text(thanks, it) })
        thanks.findViewById<View>(R.id.btn_goBack).performClick()
        assertTrue(thanks.isFinishing)
    }
}
