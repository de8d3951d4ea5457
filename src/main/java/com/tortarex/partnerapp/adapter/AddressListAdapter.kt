/*
 * Adapter of the saved-address list. It binds each AddressResponse's full address to a row,
 * highlights the one selected row and reports row and edit taps to the hosting activity through
 * AddressSelection. The selection is a single index, and every change to it redraws all rows so
 * that the previous highlight is cleared.
 */
package com.tortarex.partnerapp.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.model.AddressResponse

/** The saved addresses of AddAddress; it holds the activity's own list and reports taps to it. */
class AddressListAdapter(private val activity: Activity, private val addressList: ArrayList<AddressResponse>) :
    RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {
    /**
     * The cast happens at construction, so a host that does not implement AddressSelection throws
     * ClassCastException here.
     */
    private val selection = activity as AddressSelection
    /**
     * NO_POSITION (-1) matches no row, so nothing is highlighted until the first tap or after
     * clearSelection.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    interface AddressSelection {
        fun onAddressSelection(vi: View, position: Int)
        fun onEditAddress(vi: View, position: Int)
    }

    class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fullAddress: TextView = view.findViewById(R.id.id_address_full)
        val edit: TextView = view.findViewById(R.id.id_address_edit)
    }

    fun clearSelection() {
        selectedPosition = RecyclerView.NO_POSITION
        // Every row is rebound so that the old highlight disappears.
        notifyDataSetChanged()
    }

    private fun select(vi: View, position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
        // The index is stored before the host is told, so the host's callback already sees the new
        // selection.
        selection.onAddressSelection(vi, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AddressViewHolder(LayoutInflater.from(activity).inflate(R.layout.address_list_row, parent, false))

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        holder.fullAddress.text = addressList[position].fullAddress
        holder.itemView.setBackgroundColor(if (position == selectedPosition) Color.parseColor("#FFE0B2") else Color.TRANSPARENT)
        holder.itemView.setOnClickListener { select(it, position) }
        // Edit opens the form on this row's address, so the row is picked first.
        holder.edit.setOnClickListener {
            select(it, position)
            selection.onEditAddress(it, position)
        }
    }

    override fun getItemCount() = addressList.size
}
