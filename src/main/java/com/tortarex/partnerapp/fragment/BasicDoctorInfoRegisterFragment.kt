package com.tortarex.partnerapp.fragment

/** Step 1 of the doctor sign-up, the same as the chemist's. */
class BasicDoctorInfoRegisterFragment : BasicChemistInfoRegisterFragment()
