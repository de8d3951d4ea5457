/*
 * Checks that the app's launcher Intent starts WalkThroughActivity and that its pager opens on
 * page 0.
 */
package com.tortarex.partnerapp

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.tortarex.partnerapp.activity.WalkThroughActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherOpensTheFirstWalkThroughPage() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WalkThroughActivity::class.java.name, launch.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        assertEquals(0, activity.findViewById<ViewPager>(R.id.id_walk_through).currentItem)
    }
}
