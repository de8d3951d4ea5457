/*
 * A ViewPager page that shows one partner name on a card. The name travels in the arguments
 * Bundle, so it is still there when the fragment is recreated.
 */
package com.tortarex.partnerapp.carouselviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R

/** One carousel page: a card with a partner name. */
class CarouselFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.carousel_page, container, false)
        // newInstance sets the name; requireArguments throws if the fragment was created without
        // any arguments.
        view.findViewById<TextView>(R.id.txv_partner_name).text = requireArguments().getString("name")
        return view
    }

    companion object {
        fun newInstance(name: String): CarouselFragment {
            val fragment = CarouselFragment()
            fragment.arguments = Bundle().apply { putString("name", name) }
            return fragment
        }
    }
}
