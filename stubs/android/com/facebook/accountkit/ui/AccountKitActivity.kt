// Stand-in for the Account Kit sign-in SDK (its service is gone): its sign-in screen, a phone number
// or e-mail field and Verify. It returns an AccountKitLoginResult under its RESULT_KEY: a code (or
// token) made from what was typed, an error for an empty or malformed entry, cancelled on Back.
package com.facebook.accountkit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.accountkit.AccessToken
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.AccountKitLoginResult

class AccountKitActivity : Activity() {
    enum class ResponseType { CODE, TOKEN }

    lateinit var input: EditText
        private set
    lateinit var verify: Button
        private set
    private lateinit var configuration: AccountKitConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        configuration = intent.getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION)
            ?: AccountKitConfiguration(LoginType.PHONE, ResponseType.CODE, null, false, false)
        val phone = configuration.loginType == LoginType.PHONE
        val pad = (16 * resources.displayMetrics.density).toInt()
        input = EditText(this)
        input.inputType = if (phone) InputType.TYPE_CLASS_PHONE
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        input.hint = if (phone) "Phone number" else "E-mail address"
        val row = LinearLayout(this)
        if (phone && configuration.defaultCountryCode != null) {
            val country = TextView(this)
            country.text = configuration.defaultCountryCode
            country.setPadding(0, 0, pad, 0)
            row.addView(country)
        }
        row.addView(input, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        verify = Button(this)
        verify.text = "Verify"
        verify.setOnClickListener { onVerify(phone) }
        val screen = LinearLayout(this)
        screen.orientation = LinearLayout.VERTICAL
        screen.setPadding(pad, pad, pad, pad)
        val title = TextView(this)
        title.text = if (phone) "Enter your phone number" else "Enter your e-mail address"
        screen.addView(title)
        screen.addView(row)
        screen.addView(verify)
        setContentView(screen)
    }

    /**
     * The SDK's own screen sends a confirmation code and checks it with its service before
     * returning a result. This stub returns as soon as Verify is pressed, building the code or
     * token from the typed number or address with no check.
     */
    private fun onVerify(phone: Boolean) {
        val typed = input.text.toString().trim()
        val what = if (phone) "a phone number" else "an e-mail address"
        val digits = typed.filter { it.isDigit() }
        val valid = if (phone) typed.all { it.isDigit() || it in "+-() " } && digits.length in 8..15
            else Patterns.EMAIL_ADDRESS.matcher(typed).matches()
        val result = when {
            typed.isEmpty() -> failure("Please enter $what")
            !valid -> failure("Please enter a valid ${what.substringAfter(' ')}")
            else -> {
                val identity = if (phone) digits else typed.lowercase()
                if (configuration.responseType == ResponseType.TOKEN) {
                    val token = "AKT" + Integer.toHexString(identity.hashCode()) + identity.length
                    AccountKitLoginResult(AccessToken(identity, token), null, null, false)
                } else {
                    AccountKitLoginResult(null, "AKCODE-$identity", null, false)
                }
            }
        }
        setResult(RESULT_OK, Intent().putExtra(AccountKitLoginResult.RESULT_KEY, result))
        finish()
    }

    private fun failure(detail: String) =
        AccountKitLoginResult(null, null, AccountKitError(AccountKitError.Type.INVALID_INPUT, detail), false)

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        val cancelled = AccountKitLoginResult(null, null, null, true)
        setResult(RESULT_CANCELED, Intent().putExtra(AccountKitLoginResult.RESULT_KEY, cancelled))
        finish()
    }

    companion object {
        const val ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration"
    }
}
