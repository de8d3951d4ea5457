package com.tortarex.partnerapp.fragment

import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R

/** Added over My Account by HomeActivity.selectFrag. */
class FrChangePassword : Fragment(R.layout.change_password_fragment)
