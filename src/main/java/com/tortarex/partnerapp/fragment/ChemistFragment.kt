package com.tortarex.partnerapp.fragment

/** Step 2 of the collection-centre sign-up, the same as the chemist's. */
class ChemistFragment : ChemistInfoFragment()
