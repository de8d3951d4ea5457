/*
 * Supplies the walk-through ViewPager's pages. For each position it inflates walkthrough_page and
 * fills the title and text from two parallel arrays. The page view itself is the key object:
 * instantiateItem adds and returns it, isViewFromObject matches it by identity, and destroyItem
 * removes it.
 */
package com.tortarex.partnerapp.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.WalkThroughActivity

/** The intro pages of the walk-through, one title and text each. */
class WalkThroughAdapter(private val activity: WalkThroughActivity) : PagerAdapter() {
    private val titles = arrayOf("Book lab tests", "Track samples", "See your ledger")
    private val texts = arrayOf(
        "Book lab tests for your patients, with sample collection at a day and time they choose.",
        "Follow the status of every sample you booked, from collection to report.",
        "Check your bookings, earnings and payments month by month."
    )

    /**
     * The count follows titles, so texts must hold at least as many entries or instantiateItem
     * goes out of bounds.
     */
    override fun getCount() = titles.size

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = activity.layoutInflater.inflate(R.layout.walkthrough_page, container, false)
        page.findViewById<TextView>(R.id.txv_page_title).text = titles[position]
        page.findViewById<TextView>(R.id.txv_page_text).text = texts[position]
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
