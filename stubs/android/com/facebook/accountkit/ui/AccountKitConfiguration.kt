// Stand-in for the Account Kit sign-in SDK (its service is gone): the settings handed to
// AccountKitActivity in its intent: which field to show, the country code, what to return.
package com.facebook.accountkit.ui

import android.os.Parcel
import android.os.Parcelable

/**
 * In the SDK these two flags let the screen read the incoming SMS code and the device's own
 * number; here they are only carried through the parcel, and this stub's screen reads neither.
 */
class AccountKitConfiguration(
    val loginType: LoginType,
    val responseType: AccountKitActivity.ResponseType,
    val defaultCountryCode: String?,
    val receiveSMS: Boolean,
    val readPhoneStateEnabled: Boolean
) : Parcelable {

    class AccountKitConfigurationBuilder(
        private val loginType: LoginType,
        private val responseType: AccountKitActivity.ResponseType
    ) {
        private var countryCode: String? = null
        private var sms = false
        private var readPhoneState = false

        fun setDefaultCountryCode(code: String): AccountKitConfigurationBuilder {
            countryCode = code
            return this
        }

        fun setReceiveSMS(receive: Boolean): AccountKitConfigurationBuilder {
            sms = receive
            return this
        }

        fun setReadPhoneStateEnabled(enabled: Boolean): AccountKitConfigurationBuilder {
            readPhoneState = enabled
            return this
        }

        fun build() = AccountKitConfiguration(loginType, responseType, countryCode, sms, readPhoneState)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(loginType.name)
        dest.writeString(responseType.name)
        dest.writeString(defaultCountryCode)
        dest.writeInt(if (receiveSMS) 1 else 0)
        dest.writeInt(if (readPhoneStateEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountKitConfiguration> {
            override fun createFromParcel(source: Parcel) = AccountKitConfiguration(
                LoginType.valueOf(source.readString()!!),
                AccountKitActivity.ResponseType.valueOf(source.readString()!!),
                source.readString(),
                source.readInt() == 1,
                source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<AccountKitConfiguration>(size)
        }
    }
}
