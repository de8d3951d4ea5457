/*
 * Exercises HomeActivity's navigation drawer, the first section shown for each user type, back
 * handling and the location permission flow. Drawer moves are done as a user would do them: the
 * toolbar's navigation button opens the drawer and a list item is clicked. settle then lets the
 * drawer finish sliding before isDrawerOpen is checked. Confirmation dialogs are answered through
 * their positive button.
 */
package com.tortarex.partnerapp

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.tortarex.partnerapp.activity.HomeActivity
import com.tortarex.partnerapp.activity.LoginActivity
import com.tortarex.partnerapp.fragment.*
import com.tortarex.partnerapp.newbooking.NewBookingFragment
import com.tortarex.partnerapp.utils.AppPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import com.google.android.material.R.id.snackbar_action
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Clicks the latest alert's positive button and returns performClick's result, so a test can
     * assert that a dialog was answered.
     */
    private fun yes() = ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick().also { idle() }

    private fun home(type: Int): HomeActivity {
        TestSupport.signIn(type)
        return Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)).setup().get().also { idle() }
    }

    private fun HomeActivity.heading() = findViewById<TextView>(R.id.id_toolbar_heading_text).text.toString()
    private fun HomeActivity.shown() = supportFragmentManager.findFragmentById(R.id.container)!!.javaClass
    private fun HomeActivity.drawer() = supportFragmentManager.findFragmentById(R.id.navigation_drawer) as NavigationDrawerFragment
    /**
     * Three rounds of one second of looper time, each followed by a drawing of the window into a
     * bitmap. DrawerLayout advances its slide in computeScroll, which runs while drawing.
     */
    private fun HomeActivity.settle() = repeat(3) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        window.decorView.draw(Canvas(Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888)))
    }

    private fun HomeActivity.openDrawer() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        settle()
        assertTrue(drawer().isDrawerOpen())
    }

    private fun HomeActivity.pick(position: Int) {
        openDrawer()
        (drawer().view as ListView).performItemClick(null, position, 0)
        settle()
        assertFalse(drawer().isDrawerOpen())
    }

    @Test
    fun drawerSectionsSwapScreenAndHeadingAndLogoutEndsTheSession() {
        val h = home(3)
        // Type 3 starts on New Booking.
        assertEquals("New Booking" to NewBookingFragment::class.java, h.heading() to h.shown())
        // Each drawer position changes both the fragment in the container and the toolbar heading.
        // Position 1 comes last to show a return to the start.
        for ((position, heading, screen) in listOf(
            Triple(0, "My Ledger", LedgerSummaryFragment::class.java), Triple(2, "New Lead", NewLeadsFragment::class.java),
            Triple(3, "My Account", MyAccountFragment::class.java), Triple(4, "My Leads", MyLeadsFragment::class.java),
            Triple(5, "Request Sample", RequestSampleFragment::class.java), Triple(1, "New Booking", NewBookingFragment::class.java)
        )) {
            h.pick(position)
            assertEquals(heading to screen, h.heading() to h.shown())
        }
        // Position 6 asks for confirmation before logging out.
        h.pick(6)
        yes()
        // Logout stores an empty token, starts LoginActivity and finishes Home.
        assertEquals("", AppPrefs.getString(app, "token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(h).nextStartedActivity.component!!.className)
        assertTrue(h.isFinishing)
    }

    @Test
    fun firstSectionAndLedgerFollowTheUserType() {
        assertEquals("Request Sample" to RequestSampleFragment::class.java, home(1).run { heading() to shown() })
        val h = home(2)
        assertEquals("New Lead" to NewLeadsFragment::class.java, h.heading() to h.shown())
        h.pick(0)
        // For type 2, position 0 shows LedgerFragment, while type 3 gets LedgerSummaryFragment
        // there.
        assertEquals(LedgerFragment::class.java, h.shown())
    }

    @Test
    fun backClosesTheDrawerThenLeavesChangePasswordThenAsksToExit() {
        val h = home(1)
        h.pick(3)
        // Change Password is reached through the view tagged change_password in My Account.
        h.findViewById<View>(R.id.container).findViewWithTag<View>("change_password").performClick()
        idle()
        assertEquals(FrChangePassword::class.java, h.shown())
        h.openDrawer()
        // The first Back only closes the open drawer.
        h.onBackPressed()
        h.settle()
        assertFalse(h.drawer().isDrawerOpen())
        assertEquals(FrChangePassword::class.java, h.shown())
        // The second Back returns from Change Password to My Account.
        h.onBackPressed()
        idle()
        assertEquals(MyAccountFragment::class.java, h.shown())
        h.onBackPressed()
        // The third Back asks to exit, and answering yes finishes Home.
        assertTrue(yes() && h.isFinishing)
    }

    @Test
    fun locationAsksWithRationaleSendsDeniedToSettingsAndStoresTheLastFix() {
        // With the rationale flag set, Home first shows a snackbar whose action asks for the
        // permission.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true)
        val h = home(1)
        h.findViewById<TextView>(snackbar_action).performClick()
        idle()
        assertEquals(ACCESS_COARSE_LOCATION, shadowOf(h).lastRequestedPermission.requestedPermissions.single())
        // After a denial, the snackbar action becomes Settings and opens this app's details
        // settings.
        h.onRequestPermissionsResult(34, arrayOf(ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_DENIED))
        idle()
        val settings = h.findViewById<TextView>(snackbar_action)
        assertEquals("Settings", settings.text.toString())
        settings.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(h).nextStartedActivity.action)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = 12.5; longitude = 77.5 })
        // Once granted, the last GPS fix is stored as latitude and longitude strings.
        h.onRequestPermissionsResult(34, arrayOf(ACCESS_COARSE_LOCATION), intArrayOf(PERMISSION_GRANTED))
        idle()
        assertEquals("12.5" to "77.5", AppPrefs.getString(app, "latitude") to AppPrefs.getString(app, "longitude"))
    }
}
