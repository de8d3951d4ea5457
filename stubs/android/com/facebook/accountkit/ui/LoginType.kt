// Stand-in for the Account Kit sign-in SDK (its service is gone): what the sign-in screen asks for.
package com.facebook.accountkit.ui

enum class LoginType { PHONE, EMAIL }
