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
class SearchTextWatcher(private val a: SearchTestAndPackages) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (s != null && s.length >= 3) a.searchPack(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}

class AddTestsClickListener(private val a: SearchTestAndPackages) : View.OnClickListener {
    override fun onClick(v: View?) = a.backToPreviouse()
}

/** A tapped search result is picked, or unpicked when it already is. */
class TestClickCallback(private val a: SearchTestAndPackages) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) {
        val item = a.searchList[position]
        if (a.selectedList.any { it.id == item.id }) return a.onClicked(item.id!!)
        a.selectedList.add(item)
        (a.findCachedView(R.id.recycler_popular_packages) as RecyclerView).adapter?.notifyDataSetChanged()
        (a.findCachedView(R.id.recycler_selected_package) as RecyclerView).adapter?.notifyDataSetChanged()
        a.updateTotalPrice()
    }
}

/** A tapped pick is unpicked. */
class SelectedClickCallback(private val a: SearchTestAndPackages) : RecyclerClickListener.OnItemClickListener {
    override fun onItemClick(view: View, position: Int) = a.onClicked(a.selectedList[position].id!!)
}

class SearchCallback(private val a: SearchTestAndPackages) : Callback<SearchResponse> {
    override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
        val body = response.body()
        if (!response.isSuccessful || body == null) return onFailure(call, Exception("HTTP " + response.code()))
        a.findCachedView(R.id.progress_bar).visibility = View.GONE
        a.searchList.clear()
        a.searchList.addAll(body.list)
        (a.findCachedView(R.id.recycler_popular_packages) as RecyclerView).adapter?.notifyDataSetChanged()
    }

    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
        a.findCachedView(R.id.progress_bar).visibility = View.GONE
        Toast.makeText(a, "Search failed", Toast.LENGTH_SHORT).show()
    }
}
