/*
 * Serves as the RecyclerView adapter for package rows and inflates whichever layout it is given,
 * as long as that layout has tv_package_name. tv_package_price is looked up with ?., so a layout
 * without it just skips the price. The adapter keeps the caller's lists by reference, so callers
 * change those lists and then call notifyDataSetChanged.
 */
package com.tortarex.partnerapp.newbooking.searchpackages

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R

/** Packages in the given row layout; with a selected list, picked rows get the regbtn background. */
class TestSearchAdapter(
    private val context: Context, private val list: ArrayList<PackageList>,
    private val selectedList: ArrayList<PackageList>?, @LayoutRes private val layout: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface TestSelect {
        fun onClicked(id: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.tv_package_name).text = item.getName()
        // The price is prefixed with the ruppe string. For example, a price of "499" shows as that
        // string followed by 499.
        holder.itemView.findViewById<TextView>(R.id.tv_package_price)?.text = context.getString(R.string.ruppe) + item.getPrice()
        if (selectedList != null) {
            // Setting 0 when the row is not picked clears a regbtn background left over from a
            // recycled row that was picked.
            holder.itemView.setBackgroundResource(if (selectedList.any { it.id == item.id }) R.drawable.regbtn else 0)
        }
    }
}
