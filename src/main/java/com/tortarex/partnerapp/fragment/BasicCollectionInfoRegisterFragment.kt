package com.tortarex.partnerapp.fragment

/** Step 1 of the collection-centre sign-up, the same as the chemist's. */
class BasicCollectionInfoRegisterFragment : BasicChemistInfoRegisterFragment()
