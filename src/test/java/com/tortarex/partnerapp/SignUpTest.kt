/*
 * Robolectric tests drive the three partner sign-up activities from a device location fix through
 * both steps and the backend to Home, then check logout, the exit question, tab switching with
 * required fields, and the map picker's round trip. Every activity is opened through open, which
 * first stores a TestSupport session for an unregistered partner of the given type, so each screen
 * starts signed in. Clicks and dialog answers are each followed by idling the main looper. Backend
 * answers are awaited with TestSupport.idleUntil, because Retrofit delivers them on the main
 * looper only after OkHttp's thread is done.
 */
package com.tortarex.partnerapp

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom
import com.google.android.gms.maps.model.LatLng
import com.tortarex.partnerapp.activity.*
import com.tortarex.partnerapp.fragment.registerInfoOf
import com.tortarex.partnerapp.utils.AppPrefs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/**
 * The Places shadow applies to every test in the class, so every Geocoder lookup the activities
 * make returns the one address below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SignUpTest.Places::class])
class SignUpTest {
    /** The device's Geocoder, knowing one place. */
    @Implements(Geocoder::class)
    class Places {
        /**
         * All three arguments are ignored, so any point gives the same single address; that is why
         * the map test can expect "Indiranagar, India" wherever the camera sits.
         */
        @Implementation
        fun getFromLocation(lat: Double, lng: Double, n: Int) =
            listOf(Address(Locale.UK).apply { locality = "Indiranagar"; countryName = "India" })
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Work posted to the main looper stays queued until this runs, which is why click and yes call
     * it before any assertion looks at the screen.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }
    private fun Activity.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Robolectric removes the started intent from its queue, so each call yields the next activity
     * started, or null once none is left.
     */
    private fun Activity.next() = shadowOf(this).nextStartedActivity?.component?.className
    /**
     * Returns performClick's result, which is true only when a click listener ran; the exit check
     * relies on that together with isFinishing.
     */
    private fun yes() = ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick().also { idle() }
    private fun name() = AppPrefs.getString(app, "name")

    /**
     * Longitude is fixed at 77.5, so deviceAt(12.5) gives the fix that step 1 shows as "12.5,
     * 77.5".
     */
    private fun deviceAt(lat: Double) {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java))
            .setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = lat; longitude = 77.5 })
    }

    /**
     * signIn runs after buildActivity makes the controller but before setup(), so the session is
     * already stored when the activity's creation callbacks run.
     */
    private fun <T : Activity> open(cls: Class<T>, type: Int) = Robolectric.buildActivity(cls, Intent(app, cls))
        .also { TestSupport.signIn(type, false) }.setup().also { idle() }

    /** A new partner of [type] from the device's fix through both steps and the backend to Home; then logout and exit. */
    private fun signUp(cls: Class<out Activity>, type: Int, signInScreen: Class<*>, canExit: Boolean = true) {
        deviceAt(12.5)
        // Recreating rebuilds the activity as a rotation would; the child counts on the next line
        // catch a step that was added a second time.
        val a = open(cls, type).recreate().get().also { idle() } // turned: each step is there once, and gets the fix
        assertEquals(listOf(1, 1), listOf(R.id.id_container_basic, R.id.id_container_chemist).map { a.findViewById<ViewGroup>(it).childCount })
        if (type != 3) assertEquals("12.5, 77.5", a.text(R.id.id_location)) // a collection centre's step 1 shows no fix
        a.type(R.id.id_name, "Ravi $type")
        a.type(R.id.id_mobile, "9845012345")
        a.click(R.id.id_next)
        assertTrue(a.shows(R.id.id_container_chemist) && !a.shows(R.id.id_container_basic))
        a.type(R.id.id_business_name, "Ravi Labs")
        a.click(R.id.id_register)
        // Registration answers arrive through the backend on another thread, so the test polls the
        // main looper until the activity finishes, giving up after 500 rounds of 10 ms.
        TestSupport.idleUntil { a.isFinishing }
        assertEquals(HomeActivity::class.java.name, a.next())
        assertEquals("Ravi $type", name())
        assertEquals("12.5", registerInfoOf(a).latitude)

        // open signs in a fresh unregistered partner again, so logout is tested on a new session;
        // it must leave the stored token as an empty string, not remove it.
        val b = open(cls, type).get()
        b.click(R.id.id_logout_button)
        yes()
        assertEquals("", AppPrefs.getString(app, "token"))
        assertEquals(signInScreen.name, b.next())
        assertTrue(b.isFinishing)

        val c = open(cls, type).get()
        c.onBackPressed()
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        if (canExit) assertTrue(yes() && c.isFinishing)
    }

    @Test
    fun chemistSignsUp() = signUp(ChemistSignupActivity::class.java, 1, LoginActivity::class.java)

    @Test
    fun doctorSignsUp() = signUp(DoctorSignupActivity::class.java, 2, LoginActivity::class.java)

    /** Its exit ends the process, which would end the test run: only the question is checked. */
    @Test
    fun collectionCentreSignsUp() =
        signUp(CollectionCenterSignupActivity::class.java, 3, WalkThroughActivity::class.java, false)

    @Test
    fun tabsKeepWhatWasTypedAndRegisterNeedsTheRequiredFields() {
        val a = open(ChemistSignupActivity::class.java, 1).get()
        val tabs = listOf(a.findViewById<TextView>(R.id.id_tab_first), a.findViewById(R.id.id_tab_second))
        // A tab counts as selected when its text colour equals tab_selected_text, which gives
        // flags in the order first tab, second tab.
        fun selected() = tabs.map { it.currentTextColor == app.getColor(R.color.tab_selected_text) }
        a.type(R.id.id_name, "Old")
        a.type(R.id.id_mobile, "9845012345")
        a.click(R.id.id_tab_second)
        assertEquals(listOf(false, true), selected())
        a.click(R.id.id_register)
        assertEquals("Please fill in name, mobile and business name", ShadowToast.getTextOfLatestToast())
        // Register with the business name still empty must stop at the toast, before any dialog is
        // shown.
        assertNull(ShadowDialog.getLatestDialog())
        a.type(R.id.id_business_name, "Ravi Labs")
        a.click(R.id.id_tab_first)
        assertTrue(a.shows(R.id.id_container_basic) && !a.shows(R.id.id_container_chemist))
        assertEquals(listOf(true, false), selected())
        // Text typed before switching tabs is kept, and register then reads "New" from the field,
        // not the value typed first.
        assertEquals("Old", a.text(R.id.id_name))
        a.type(R.id.id_name, "New")
        a.click(R.id.id_tab_second)
        assertEquals("Ravi Labs", a.text(R.id.id_business_name))
        a.click(R.id.id_register)
        TestSupport.idleUntil { a.isFinishing }
        assertEquals("New", name())
    }

    @Test
    fun mapCentresOnTheStoredPlaceAndItsPickFillsStepOne() {
        deviceAt(12.5)
        val c = open(ChemistSignupActivity::class.java, 1)
        val a = c.get()
        assertEquals("12.5, 77.5", a.text(R.id.id_location))
        // The place is stored only after step 1 has shown the device fix, so the map must centre
        // on 12.97, 77.64 rather than on 12.5, 77.5.
        AppPrefs.saveStoredValue(app, "latitude", "12.97")
        AppPrefs.saveStoredValue(app, "longitude", "77.64")
        a.click(R.id.id_location)
        val started = shadowOf(a).nextStartedActivityForResult
        // The map activity is built from the very intent step 1 started for a result, so it gets
        // whatever extras step 1 put there.
        val m = Robolectric.buildActivity(MapsActivity::class.java, started.intent).setup().get()
        idle()
        val map = MapsActivity.getMap(m)!!
        assertEquals(LatLng(12.97, 77.64), map.cameraPosition.target)
        assertEquals("Indiranagar, India", m.text(R.id.dragg_result))
        map.moveCamera(newLatLngZoom(LatLng(13.5, 77.5), 15f))
        // The camera was moved away to 13.5, 77.5, and recenter must bring it back to the stored
        // 12.97, 77.64.
        m.click(R.id.id_recenter)
        assertEquals(LatLng(12.97, 77.64), map.cameraPosition.target)
        map.moveCamera(newLatLngZoom(LatLng(13.0, 77.7), 15f))
        // Select is pressed at 13.0, 77.7; the shadow geocoder names that point Indiranagar, and
        // the result intent carries it as the locality extra.
        m.click(R.id.id_select_address)
        val r = shadowOf(m)
        assertEquals("Indiranagar", r.resultIntent.getStringExtra("locality"))
        // Coming back restarts step 1, whose device fix must not win over the pick.
        c.pause().stop()
        // The result is delivered while step 1 is stopped. The restart that follows runs its start
        // and resume callbacks, where the device fix could otherwise overwrite the pick.
        shadowOf(a).receiveResult(started.intent, r.resultCode, r.resultIntent)
        c.restart().start().resume()
        idle()
        // The pick is shown as "locality: latitude, longitude", which here is "Indiranagar: 13.0,
        // 77.7".
        assertEquals("Indiranagar: 13.0, 77.7", a.text(R.id.id_location))
        a.click(R.id.id_next)
        // Next copies the picked point into the register info as the strings "13.0" and "77.7".
        assertEquals("13.0" to "77.7", registerInfoOf(a).run { latitude to longitude })
    }

    @Test
    fun mapWithNoStoredPlaceOpensAndSelectLeavesStepOneAlone() {
        val a = open(ChemistSignupActivity::class.java, 1).get()
        a.click(R.id.id_location)
        val started = shadowOf(a).nextStartedActivityForResult
        val m = Robolectric.buildActivity(MapsActivity::class.java, started.intent).setup().get()
        idle()
        m.click(R.id.id_select_address)
        // Select with nothing picked still closes the map.
        assertTrue(m.isFinishing)
        shadowOf(a).receiveResult(started.intent, shadowOf(m).resultCode, shadowOf(m).resultIntent)
        idle()
        // No fix is set up in this test and nothing was picked, so step 1 keeps an empty location,
        // and its latitude stays null.
        assertEquals("", a.text(R.id.id_location))
        assertNull(registerInfoOf(a).latitude)
    }
}
