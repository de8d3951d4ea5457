/*
 * Offers search-as-you-type for packages with an autocomplete field, and collects picked items as
 * removable chips. Each edit cancels any pending search. Once the text has at least three
 * characters, a Timer schedules a search 800 ms later, so only a pause in typing reaches the
 * network. The search fills the suggestion adapter and opens the dropdown, or shows a toast on
 * error. The companion object wraps the private search and chip helpers so code holding only an
 * activity reference can call them.
 */
package com.tortarex.partnerapp.newbooking.addressandslot

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.api.ApiClient
import com.tortarex.partnerapp.api.ApiService
import com.tortarex.partnerapp.newbooking.searchpackages.SearchResponse
import com.tortarex.partnerapp.utils.AppPrefs.PermissionUtils
import com.tortarex.partnerapp.utils.AppUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Timer

class SearchPackage : AppCompatActivity() {

    private lateinit var mActivity: Activity


    private lateinit var suggestionAdapter: TestSuggestionAdapter

    private fun getSearchSuggestions(query: String) {
        // Called on the Timer thread: the request and the views are handled on the UI thread.
        runOnUiThread {
            val service = ApiClient.getClient()!!.create(ApiService::class.java)
            service.searchPackages(
                query, AppUtils.getSource(), PermissionUtils.getUserId(mActivity), "3.1",
                PermissionUtils.getUserType(mActivity).toString(), AppUtils.getToken()
            ).enqueue(object : Callback<SearchResponse> {
                override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                    val found = response.body()
                    // An HTTP error status and a missing body both go to onFailure, so every
                    // failure ends in the same toast.
                    if (!response.isSuccessful || found == null) {
                        onFailure(call, Throwable("search failed"))
                        return
                    }
                    // Old suggestions are cleared first, so the list holds only matches for the
                    // latest query, each result reduced to its name.
                    suggestionAdapter.clear()
                    suggestionAdapter.addAll(found.list.map { it.getName() })
                    suggestionAdapter.notifyDataSetChanged()
                    // The list is opened explicitly because the results arrive asynchronously,
                    // after the field has already handled the typed text.
                    findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView).showDropDown()
                }

                override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                    Toast.makeText(mActivity, "Search failed", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Builds a non-checkable chip with a close icon and appends it to the group. Duplicates are
     * not checked, so the same item can appear twice.
     */
    private fun addChipToGroup(item: String, chipGroup: ChipGroup) {
        val chip = Chip(mActivity)
        chip.text = item
        chip.isCloseIconVisible = true
        chip.isClickable = true
        chip.isCheckable = false
        chipGroup.addView(chip)

        chip.setOnCloseIconClickListener(ChipCloseListener(chipGroup, chip))
    }

    /**
     * Keeps both the group and its own chip, so a close click removes exactly that chip.
     */
    private class ChipCloseListener(private val chipGroup: ChipGroup, private val chip: Chip) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Handle the chip's close icon click
            chipGroup.removeView(chip)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_package_layout)
        mActivity = this@SearchPackage


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val headingTV = toolbar.findViewById<TextView>(R.id.id_toolbar_heading_text)
        headingTV.text = "Add Address"
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        suggestionAdapter = TestSuggestionAdapter(mActivity, R.layout.simple_dropdown_item)

        suggestionAdapter.setNotifyOnChange(true)





        val autoCompleteTextView = findViewById<AutoCompleteTextView>(R.id.autoCompleteTextView)
        // Matches the three-character minimum in afterTextChanged, so the dropdown and the network
        // search start at the same length.
        autoCompleteTextView.threshold = 3
        autoCompleteTextView.setAdapter(suggestionAdapter)

        autoCompleteTextView.addTextChangedListener(SearchTextWatcher())

        autoCompleteTextView.onItemClickListener = SuggestionClickListener(this@SearchPackage)


    }

    inner class SearchTextWatcher : TextWatcher{
        /**
         * Replaced on each scheduled search, and uninitialised until the first query of three
         * characters.
         */
        private lateinit var timer: Timer
        val activity get() = this@SearchPackage
        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        /**
         * Cancelling here drops the search pending for the previous text. For example, typing
         * "abcd" quickly cancels the task set for "abc", so only "abcd" is searched, 800 ms after
         * the last key.
         */
        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // No timer exists until the first search has been scheduled
            if (::timer.isInitialized) {
                timer.cancel()
            }
        }

        override fun afterTextChanged(sequence: Editable?) {
            // Below three characters nothing is scheduled. Since onTextChanged has already
            // cancelled the old timer, deleting back to "ab" stops any pending search.
            if (sequence!!.length >= 3) {
                timer = Timer()
                timer.schedule(SearchTimerTask(this@SearchTextWatcher, sequence), 800L)

            }

        }
    }


    /**
     * The Up arrow closes this screen, and every item still reaches the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle your item selection
        if (item?.itemId == android.R.id.home) {
            finish() // Finish the current activity when the Up button is pressed
        }

        return super.onOptionsItemSelected(item)
    }

    /** Gives SearchTimerTask and SuggestionClickListener access to the private members. */
    companion object {
        /**
         * Takes the activity explicitly because the helpers are private instance methods.
         */
        fun getSearchSuggestions(activity: SearchPackage, query: String) = activity.getSearchSuggestions(query)

        /**
         * The chip always goes into the chip_group view of the given activity.
         */
        fun addChipToGroup(activity: SearchPackage, item: String) =
            activity.addChipToGroup(item, activity.findViewById(R.id.chip_group))
    }
}
