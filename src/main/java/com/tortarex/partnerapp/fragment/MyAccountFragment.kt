package com.tortarex.partnerapp.fragment

import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R

/** The partner's account; its button opens the change-password screen (HomeActivity.selectFrag). */
class MyAccountFragment : Fragment(R.layout.my_account_fragment)
