package com.melderel.checkout.banking

import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.reactive.Observable

/**
 * The bank payment screen: the view shows the bank list and reports input as streams, the
 * presenter loads the banks and reacts.
 */
interface BankingContract {

    interface BankingView {
        fun observeBankSearch(paymentType: String): Observable<String>
        fun showBankList(bankList: List<BankItem>): Observable<Map<String, String>>
        fun getArgumentMap(): Map<String, Any>?
        fun setPresenter(presenter: BankingPresenter)
        fun showBankingDialog(bankingData: BankingData)
        fun setLoading(loading: Boolean)
        fun showNetworkError()
        fun showError(error: String)
        fun findBankIndex(text: String): Int?
        fun getClickListeners(): Map<String, Observable<Any>>
        fun isNetworkAvailable(): Boolean
    }

    interface BankingPresenter {
        fun onCreate()
        fun onDestroy()
    }
}
