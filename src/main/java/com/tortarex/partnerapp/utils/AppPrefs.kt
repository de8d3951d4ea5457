/*
 * Wraps one private SharedPreferences file named partner_prefs. It offers typed reads with
 * defaults, single-key writes, the session save after login and a full clear. The key strings come
 * from AppUtils, so both files must use the same names. The companion also holds some device,
 * permission and header helpers that do not touch the file.
 */
package com.tortarex.partnerapp.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.tortarex.partnerapp.model.LoginResponse

/** The app's stored values (session, location, flags), all in one preferences file. */
class AppPrefs {
    companion object PermissionUtils {
        private fun prefs(context: Context) = context.getSharedPreferences("partner_prefs", Context.MODE_PRIVATE)

        /** A missing key reads as "". */
        fun getString(context: Context, key: String): String? = prefs(context).getString(key, "")

        /**
         * apply returns at once and writes to disk in the background, and a read right after still
         * sees the new value.
         */
        fun saveStoredValue(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()

        fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

        fun getUserId(context: Context) = getString(context, AppUtils.getUserIdKey())

        fun getPartnerId(context: Context) = getString(context, AppUtils.getPartnerIdKey())

        /**
         * A missing or non-numeric value gives 0. For example, "" and "x" both fail toIntOrNull,
         * while "2" gives 2.
         */
        fun getUserType(context: Context): Int = getString(context, AppUtils.getUserTypeKey())!!.toIntOrNull() ?: 0

        /** Keeps the session that login, registerPartner or sign-up returned, and turns the login-mode flag on. */
        fun saveSession(context: Context, session: LoginResponse) {
            // All keys go into one editor and one apply, so they are written together. The user
            // type and partner type numbers are stored as strings, which getUserType and
            // AppUtils.getPartnerType parse back.
            prefs(context).edit().putString(AppUtils.getTokenKey(), session.token)
                .putString(AppUtils.getUserIdKey(), session.userId).putString(AppUtils.getPartnerIdKey(), session.partnerId)
                .putString(AppUtils.getUserTypeKey(), session.userType.toString())
                .putString(AppUtils.getPartnerTypeKey(), session.partnerType.toString())
                .putString(AppUtils.getNameKey(), session.name).putBoolean(AppUtils.getLoginModeKey(), true).apply()
        }

        /**
         * Removes every key in the file, session and flags alike.
         */
        fun clearAppPreferences(context: Context) = prefs(context).edit().clear().apply()

        fun hasPermissions(context: Context, permissions: Array<String>) =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        fun getDeviceInfo(activity: Activity) = "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"

        fun getDeviceId(context: Context): String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        fun getAppVersion(activity: Activity): String? = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName

        /**
         * A null token becomes an empty Authorization value instead of leaving the header out.
         */
        fun getHeaders(activity: Activity, token: String?): Map<String, String> = mapOf("Authorization" to (token ?: ""))
    }

    object DeviceInfo {
        fun getAuthHeader(activity: Activity, token: String?): String? = token
    }
}
