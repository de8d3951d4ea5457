package com.tortarex.partnerapp.fragment

import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R

/** The partner's leads; its button opens the new-lead screen (HomeActivity.selectFrag). */
class MyLeadsFragment : Fragment(R.layout.my_leads_fragment)
