/*
 * Covers the way into the app: walk-through pages, phone or email sign-in through
 * AccountKitActivity, partner selection with its sign-up screens, and the toasts for failed or
 * cancelled sign-in. kit runs each sign-in: it starts the AccountKitActivity the screen asked for,
 * types or cancels, and returns the result to that screen. The screen then calls the backend and
 * opens its next screen, which next waits for. Registered partners are created through the API
 * beforehand, and random phone numbers make every other sign-in a new user.
 */
package com.tortarex.partnerapp

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.google.android.material.tabs.TabLayout
import com.tortarex.partnerapp.activity.*
import com.tortarex.partnerapp.model.*
import com.tortarex.partnerapp.utils.AppPrefs
import com.tortarex.partnerapp.utils.AppUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * A 10-digit number starting with 9, random so each call signs in a partner the backend does
     * not know yet.
     */
    private fun phone() = "9" + (100000000..999999999).random()

    /** Runs the sign-in stand-in that [from] started: types [typed] and verifies, or goes Back when null. */
    private fun kit(from: Activity, typed: String?): AccountKitConfiguration {
        val asked = shadowOf(from).nextStartedActivity
        // The Intent the screen started is used to build the sign-in activity.
        val kit = buildActivity(AccountKitActivity::class.java, asked).setup().get()
        if (typed == null) kit.onBackPressed() else { kit.input.setText(typed); kit.verify.performClick() }
        // Whatever code and data the sign-in activity finished with go back to [from].
        shadowOf(from).receiveResult(asked, shadowOf(kit).resultCode, shadowOf(kit).resultIntent)
        idle()
        // The configuration the screen passed is returned so tests can check the login type it
        // asked for.
        return asked.getParcelableExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION)!!
    }

    /** Asserts that [a] asked for the phone sign-in's permissions, and allows them as the answer. */
    private fun allowAsked(a: Activity) {
        // The requested permissions must equal AppUtils.getAccountKitPermissions(), in the same
        // order.
        assertArrayEquals(AppUtils.getAccountKitPermissions(), shadowOf(a).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(*AppUtils.getAccountKitPermissions())
        shadowOf(a).clearNextStartedActivities() // the permission question's own screen
    }

    /** The screen [from] opens next; the location question that onStart may ask has no component. */
    private fun next(from: Activity): String {
        // Waits because the screen may open its next screen only after a backend reply.
        TestSupport.idleUntil { shadowOf(from).peekNextStartedActivity()?.component != null }
        return shadowOf(from).nextStartedActivity.component!!.className
    }

    @Test
    fun walkThroughPagesNextSkipAndLocation() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 12.97; longitude = 77.59 })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val a = buildActivity(WalkThroughActivity::class.java, launch).setup().get()
        idle()
        // The last known fix is saved at start, stored as text under the location keys.
        assertEquals("12.97", AppPrefs.getString(a, AppUtils.getLatitudeKey()))
        assertEquals("77.59", AppPrefs.getString(a, AppUtils.getLongitudeKey()))
        val pager = a.findViewById<ViewPager>(R.id.id_walk_through)
        val dots = a.findViewById<TabLayout>(R.id.page_indicator)
        assertEquals(3, dots.tabCount)
        a.findViewById<TextView>(R.id.txv_next).performClick(); idle()
        assertEquals(1, pager.currentItem)
        // The page indicator follows the pager, and selecting a tab moves the pager.
        assertEquals(1, dots.selectedTabPosition)
        assertEquals("Track samples", pager.getChildAt(1).findViewById<TextView>(R.id.txv_page_title).text)
        dots.getTabAt(2)!!.select(); idle()
        assertEquals(2, pager.currentItem)
        pager.currentItem = 0; idle()
        assertEquals(0, dots.selectedTabPosition)
        a.findViewById<TextView>(R.id.txv_skip).performClick()
        assertEquals(LoginActivity::class.java.name, next(a))
        pager.currentItem = 2
        a.findViewById<TextView>(R.id.txv_next).performClick()
        // Next on the last page goes to Login just as Skip does.
        assertEquals(LoginActivity::class.java.name, next(a))
    }

    @Test
    fun walkThroughPhoneSignInOfRegisteredPartnerGoesHome() {
        val p = phone()
        val api = TestSupport.api()
        // The partner is registered with an auth code built from the phone number, then signed up
        // with that number.
        val user = PartnerUser().apply { authCode = "AKCODE-$p"; partnerType = 2 }
        val s = api.registerPartner(AddressRequest().apply { partnerUser = user }).execute().body()!!
        val info = RegisterationInfo().apply { name = "Dr Rao"; mobile = p }
        AppPrefs.saveSession(app, api.signUp(s.token, AddressRequest().apply { registerationInfo = info }).execute().body()!!)
        // An old token is stored, so a new token afterwards shows that signing in replaced it.
        AppPrefs.saveStoredValue(app, AppUtils.getTokenKey(), "old")
        val a = buildActivity(WalkThroughActivity::class.java).setup().get()
        a.findViewById<TextView>(R.id.txv_skip).performClick()
        assertEquals(LoginType.PHONE, kit(a, p).loginType)
        assertEquals(HomeActivity::class.java.name, next(a))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(a.isFinishing)
        assertNotEquals("old", AppUtils.getToken())
        // The partner type comes from the registered partner, stored as text.
        assertEquals("2", AppPrefs.getString(a, AppUtils.getPartnerTypeKey()))
    }

    @Test
    fun loginByMobileOrEmailNewUserGoesToPartnerSelection() {
        val a = buildActivity(LoginActivity::class.java, Intent(app, LoginActivity::class.java)).setup().get()
        allowAsked(a)
        a.findViewById<TextView>(R.id.txv_sign_mobile).performClick()
        // Cancelling phone sign-in leaves Login open, so email can be tried next.
        assertEquals(LoginType.PHONE, kit(a, null).loginType)
        a.findViewById<TextView>(R.id.txv_sign_email).performClick()
        // A fresh email address is a new user, so the app goes to partner selection.
        assertEquals(LoginType.EMAIL, kit(a, "x${phone()}@lab.in").loginType)
        assertEquals(PartnerSelectionActivity::class.java.name, next(a))
        assertTrue(a.isFinishing)
        assertTrue(AppPrefs.getBoolean(a, AppUtils.getLoginModeKey()))
        assertTrue(AppUtils.getToken()!!.isNotEmpty())
    }

    @Test
    fun partnerSelectionRegistersTheTypeShownAndOpensItsSignUp() {
        val signUps = listOf(ChemistSignupActivity::class, DoctorSignupActivity::class, CollectionCenterSignupActivity::class)
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        for (page in 0..2) {
            // Permissions are denied again on each round, so the new LoginActivity asks for them
            // itself.
            shadowOf(app).denyPermissions(*AppUtils.getAccountKitPermissions())
            val first = buildActivity(PartnerSelectionActivity::class.java).setup().get()
            first.findViewById<TextView>(R.id.btn_continue).performClick()
            // Continue on a fresh PartnerSelectionActivity opens Login.
            val toLogin = shadowOf(first).nextStartedActivity
            assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
            val login = buildActivity(LoginActivity::class.java, toLogin).setup().get()
            allowAsked(login) // the phone sign-in's permissions, asked by LoginActivity itself
            login.findViewById<TextView>(R.id.txv_sign_mobile).performClick()
            kit(login, phone()) // a new partner: on to partner selection again
            TestSupport.idleUntil { shadowOf(login).peekNextStartedActivity() != null }
            val toSelection = shadowOf(login).nextStartedActivity
            assertEquals(PartnerSelectionActivity::class.java.name, toSelection.component!!.className)
            val a = buildActivity(PartnerSelectionActivity::class.java, toSelection).setup().get()
            // The pager page decides the partner type. Pages 0 to 2 open the chemist, doctor and
            // collection center sign-ups.
            if (page > 0) a.viewPager.currentItem = page
            assertEquals("Continue as " + AppUtils.getPartnerNames()[page], a.continueBtn.text)
            a.continueBtn.performClick()
            assertEquals(LoginType.PHONE, kit(a, phone()).loginType)
            assertEquals(signUps[page].java.name, next(a))
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // The stored partner type is the page number plus one.
            assertEquals("${page + 1}", AppPrefs.getString(a, AppUtils.getPartnerTypeKey()))
        }
    }

    @Test
    fun signInErrorAndCancelToastAndStay() {
        // An empty LoginResponse is saved as the session before any screen starts.
        AppPrefs.saveSession(app, LoginResponse())
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION)
        val w = buildActivity(WalkThroughActivity::class.java).setup().get()
        val l = buildActivity(LoginActivity::class.java).setup().get()
        allowAsked(l)
        val p = buildActivity(PartnerSelectionActivity::class.java).setup().get()
        val starts = mapOf<Activity, () -> Unit>(
            w to { w.findViewById<TextView>(R.id.txv_skip).performClick() },
            l to { l.findViewById<TextView>(R.id.txv_sign_mobile).performClick() },
            p to { p.continueBtn.performClick() })
        for ((a, start) in starts) {
            // Empty input makes the sign-in fail, and the screen shows Invalid input.
            start(); kit(a, "")
            assertEquals("Invalid input", ShadowToast.getTextOfLatestToast())
            start(); kit(a, null)
            assertEquals("Login Cancelled", ShadowToast.getTextOfLatestToast())
            // kit took the sign-in Intent, so no other screen was started, and the screen stays
            // open.
            assertNull(shadowOf(a).nextStartedActivity)
            assertFalse(a.isFinishing)
        }
    }

    @Test
    fun refusedTokenToastsAndDismissesTheDialog() {
        TestSupport.signIn(1)
        // The backend refuses the stored token on TxnDetails' first load.
        AppPrefs.saveStoredValue(app, AppUtils.getTokenKey(), "stale")
        val a = buildActivity(TxnDetails::class.java).setup().get()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Could not load the details", ShadowToast.getTextOfLatestToast())
        assertFalse(a.dialog.isShowing)
    }
}
