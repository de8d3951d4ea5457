package com.tortarex.partnerapp.newbooking.searchpackages

import android.os.Parcel
import android.os.Parcelable

/** A test or package that can be booked; price holds whole rupees. */
class PackageList(val id: String?, private val name: String?, private val price: String?) : Parcelable {
    fun getName() = name

    fun getPrice() = price

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(price)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageList> {
            override fun createFromParcel(source: Parcel) = PackageList(source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<PackageList>(size)
        }
    }
}

/** The backend's answer to a package search. */
class SearchResponse(val list: List<PackageList> = listOf())
