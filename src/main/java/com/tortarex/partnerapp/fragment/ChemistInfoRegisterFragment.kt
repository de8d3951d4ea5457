package com.tortarex.partnerapp.fragment

/** Step 2 of the doctor sign-up, the same as the chemist's. */
class ChemistInfoRegisterFragment : ChemistInfoFragment()
