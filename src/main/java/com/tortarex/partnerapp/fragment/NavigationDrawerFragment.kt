/*
 * Builds the drawer's section list in code and passes taps to the hosting activity through
 * NavigationDrawerCallbacks. The host must implement that interface, because attaching casts the
 * context to it. The host must also call setUp once its views exist; before that, closeDrawer does
 * nothing and isDrawerOpen reports false. A tap marks the row, closes the drawer and only then
 * reports the position.
 */
package com.tortarex.partnerapp.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment

/** The drawer's list of sections; a tap closes the drawer and tells the host activity which one. */
class NavigationDrawerFragment : Fragment() {

    interface NavigationDrawerCallbacks {
        fun onNavigationDrawerItemSelected(position: Int)
    }

    private var mCallbacks: NavigationDrawerCallbacks? = null
    private var mDrawerLayout: DrawerLayout? = null
    private var mFragmentContainerView: View? = null
    private lateinit var mDrawerListView: ListView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the callbacks fails here with a cast error.
        mCallbacks = context as NavigationDrawerCallbacks
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that a tap arriving after detach reaches no one.
        mCallbacks = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDrawerListView = ListView(inflater.context)
        mDrawerListView.setBackgroundColor(Color.WHITE)
        // Single choice lets setItemChecked keep exactly one row highlighted through the activated
        // row layout.
        mDrawerListView.choiceMode = ListView.CHOICE_MODE_SINGLE
        // The order is the positions HomeActivity.onNavigationDrawerItemSelected expects.
        mDrawerListView.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_activated_1,
                arrayOf("My Ledger", "New Booking", "New Lead", "My Account", "My Leads", "Request Sample", "Logout"))
        mDrawerListView.setOnItemClickListener { _, _, position, _ -> selectItem(position) }
        return mDrawerListView
    }

    private fun selectItem(position: Int) {
        mDrawerListView.setItemChecked(position, true)
        closeDrawer()
        mCallbacks?.onNavigationDrawerItemSelected(position)
    }

    /**
     * After setUp this throws if the fragmentId passed there matched no view.
     */
    fun isDrawerOpen(): Boolean = mDrawerLayout?.isDrawerOpen(mFragmentContainerView!!) ?: false

    fun closeDrawer() {
        mDrawerLayout?.closeDrawer(mFragmentContainerView!!)
    }

    /** The toolbar's navigation button opens and closes the drawer. */
    fun setUp(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        mFragmentContainerView = requireActivity().findViewById(fragmentId)
        mDrawerLayout = drawerLayout
        // 0, 0: the toolbar keeps its own navigation description.
        val drawerToggle = ActionBarDrawerToggle(activity, drawerLayout, toolbar, 0, 0)
        drawerLayout.addDrawerListener(drawerToggle)
        // Brings the toggle icon in line with the drawer's current open or closed state.
        drawerToggle.syncState()
    }
}
