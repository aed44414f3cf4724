package com.melderel.checkout.banking.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.melderel.checkout.banking.helper.BankingData

/**
 * Confirms the bank chosen for the payment (arguments "data": [BankingData]).
 */
class BankingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val data = arguments?.getSerializable("data") as? BankingData
        return AlertDialog.Builder(requireContext())
            .setTitle(data?.bankName)
            .setMessage(data?.paymentType)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
