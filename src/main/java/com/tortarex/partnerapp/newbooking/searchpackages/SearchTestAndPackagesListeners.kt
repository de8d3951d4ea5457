/*
 * Wires the test and package search screen to the activity's lists. Typing calls searchPack,
 * SearchCallback replaces searchList with the reply, and taps on result rows or picked rows add to
 * or remove from selectedList. The two item callbacks are used with RecyclerClickListener and
 * receive adapter positions into those lists. Removal always goes through the activity's onClicked
 * with the row's id.
 */
package com.tortarex.partnerapp.newbooking.searchpackages

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.newbooking.RecyclerClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Searches once three or more characters are typed. */
class SearchTextWatcher(private val activity: SearchTestAndPackages) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Each change from the third character on sends a new request. For example, typing "blood"
        // one letter at a time sends three searches: "blo", "bloo" and "blood".
        if (s != null && s.length >= 3) activity.searchPack(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

class AddTestsClickListener(private val activity: SearchTestAndPackages) : View.OnClickListener {
    override fun onClick(v: View?) = activity.backToPreviouse()
}

/** A tapped search result is picked, or unpicked when it already is. */
class TestClickCallback(private val activity: SearchTestAndPackages) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val item = activity.searchList[position]
        // A row counts as picked when its id matches, so the same package from a later search
        // still matches and is not added twice.
        if (activity.selectedList.any { it.id == item.id }) return activity.onClicked(item.id!!)
        activity.selectedList.add(item)
        (activity.findCachedView(R.id.recycler_popular_packages) as RecyclerView).adapter?.notifyDataSetChanged()
        (activity.findCachedView(R.id.recycler_selected_package) as RecyclerView).adapter?.notifyDataSetChanged()
        // The total is recomputed only after both lists are redrawn with the new pick.
        activity.updateTotalPrice()
    }
}

/** A tapped pick is unpicked. */
class SelectedClickCallback(private val activity: SearchTestAndPackages) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) = activity.onClicked(activity.selectedList[position].id!!)
}

class SearchCallback(private val activity: SearchTestAndPackages) : Callback<SearchResponse> {
    override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
        val body = response.body()
        // A non-2xx reply or a missing body goes to onFailure with a message such as "HTTP 500",
        // where the spinner is also hidden.
        if (!response.isSuccessful || body == null) return onFailure(call, Exception("HTTP " + response.code()))
        activity.findCachedView(R.id.progress_bar).visibility = View.GONE
        // The old results are cleared so the list shows only the latest reply.
        activity.searchList.clear()
        activity.searchList.addAll(body.list)
        (activity.findCachedView(R.id.recycler_popular_packages) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
        activity.findCachedView(R.id.progress_bar).visibility = View.GONE
        Toast.makeText(activity, "Search failed", Toast.LENGTH_SHORT).show()
    }
}
