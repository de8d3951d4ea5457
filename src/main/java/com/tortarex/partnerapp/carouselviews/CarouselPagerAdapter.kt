package com.tortarex.partnerapp.carouselviews

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tortarex.partnerapp.utils.AppUtils

/** The partner-type carousel: one page a partner name; tells its listener which page is shown. */
class CarouselPagerAdapter(context: Activity, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), ViewPager.OnPageChangeListener {

    interface onPageSelectListner {
        fun pageNumberSelected(position: Int)
    }

    private var listener: onPageSelectListner? = null

    fun setOnPageSelectListener(listener: onPageSelectListner) {
        this.listener = listener
        // The first page shows before any swipe, so it is reported now.
        listener.pageNumberSelected(0)
    }

    override fun getCount() = AppUtils.getPartnerNames().size

    override fun getItem(position: Int): Fragment = CarouselFragment.newInstance(AppUtils.getPartnerNames()[position])

    override fun onPageSelected(position: Int) {
        listener?.pageNumberSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
