/*
 * Shows a confirmation screen whose fields are filled from the launching intent's extras "email",
 * "date", "name" and "mob". A go-back button's click is handled by BackClickListener, which is
 * given this activity.
 */
package com.tortarex.partnerapp.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.tortarex.partnerapp.R

class ThankYouActivity : Activity() {

    internal lateinit var tvHeading: TextView
    internal lateinit var txtLead: TextView
    internal lateinit var txtDate: TextView
    internal lateinit var txtName: TextView
    internal lateinit var txtMob: TextView
    internal lateinit var btnGoBack: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.thank_you)

        tvHeading = findViewById<TextView>(R.id.tv_heading)
        txtLead = findViewById<TextView>(R.id.txt_lead)
        txtDate = findViewById<TextView>(R.id.txt_date)
        txtName = findViewById<TextView>(R.id.txt_name)
        txtMob = findViewById<TextView>(R.id.txt_mob)
        btnGoBack = findViewById<Button>(R.id.btn_goBack)

        // Each extra is read once, when the screen is created; the lead field shows the "email"
        // extra, and a missing extra leaves its field without text.
        txtLead.setText(intent.getStringExtra("email"))
        txtDate.setText(intent.getStringExtra("date"))
        txtName.setText(intent.getStringExtra("name"))
        txtMob.setText(intent.getStringExtra("mob"))

        btnGoBack.setOnClickListener(BackClickListener(this))

    }
}
