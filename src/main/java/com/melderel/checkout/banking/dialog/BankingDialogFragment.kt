package com.melderel.checkout.banking.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.melderel.R
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.utils.Store

/**
 * Confirms the bank chosen for the payment (arguments "data": [BankingData]); Pay hands the payment
 * to the checkout's communicator and shows why it was not made.
 */
class BankingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val data = arguments?.getSerializable("data") as? BankingData
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(data?.bankName)
            .setMessage(data?.paymentType)
            .setPositiveButton(R.string.melderel_pay, null)
            .create()
        dialog.setOnShowListener {
            val pay = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            pay.setOnClickListener {
                pay.isEnabled = false
                Store.getBaseComm().pay(data!!) { error ->
                    pay.isEnabled = true
                    dialog.setMessage(error)
                }
            }
        }
        return dialog
    }
}
