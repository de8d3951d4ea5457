package com.tortarex.partnerapp.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tortarex.partnerapp.R
import com.tortarex.partnerapp.activity.TxnDetails

/** My Ledger of user type 2: opens the transaction details. */
class LedgerFragment : Fragment(R.layout.ledger_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_txn_details).setOnClickListener {
            startActivity(Intent(activity, TxnDetails::class.java))
        }
    }
}

/** My Ledger of the other user types: opens the transaction details. */
class LedgerSummaryFragment : Fragment(R.layout.ledger_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_txn_details).setOnClickListener {
            startActivity(Intent(activity, TxnDetails::class.java))
        }
    }
}
