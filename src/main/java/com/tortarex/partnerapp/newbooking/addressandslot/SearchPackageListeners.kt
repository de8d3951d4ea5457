package com.tortarex.partnerapp.newbooking.addressandslot

import android.app.Activity
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Filter
import androidx.annotation.LayoutRes
import com.tortarex.partnerapp.R
import java.util.TimerTask

/** Runs on the Timer thread once typing has paused. */
class SearchTimerTask(private val watcher: SearchPackage.SearchTextWatcher, private val editable: Editable) : TimerTask() {
    override fun run() {
        SearchPackage.getSearchSuggestions(watcher.activity, editable.toString())
    }
}

/** The picked suggestion becomes a chip, and the field is emptied for the next search. */
class SuggestionClickListener(private val activity: SearchPackage) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        SearchPackage.addChipToGroup(activity, parent.getItemAtPosition(position) as String)
        activity.findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).setText("")
    }
}

/** Suggestions as the backend matched them: its filter keeps every item. */
class TestSuggestionAdapter(activity: Activity, @LayoutRes resource: Int) : ArrayAdapter<String>(activity, resource) {
    private val keepAll = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply { count = this@TestSuggestionAdapter.count }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) = notifyDataSetChanged()
    }

    override fun getFilter() = keepAll
}
