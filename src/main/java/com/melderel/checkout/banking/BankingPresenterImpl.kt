package com.melderel.checkout.banking

import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.reactive.Observable

/**
 * Shows the banks passed in the screen arguments ("banks": a list of maps with idx, name and
 * logo) and opens the banking dialog for the one tapped or found by the search text.
 */
class BankingPresenterImpl(private val view: BankingContract.BankingView) : BankingContract.BankingPresenter {

    private val subscriptions = mutableListOf<Observable.Subscription>()

    init {
        view.setPresenter(this)
    }

    override fun onCreate() {
        view.getClickListeners()["try_again"]?.let { subscriptions += it.subscribe { load() } }
        load()
    }

    private fun load() {
        if (!view.isNetworkAvailable()) {
            view.showNetworkError()
            return
        }
        view.setLoading(true)
        val arguments = view.getArgumentMap()
        @Suppress("UNCHECKED_CAST")
        val banks = (arguments?.get("banks") as? List<Map<String, String>>).orEmpty().map {
            BankItem(it["idx"].orEmpty(), it["name"].orEmpty(), it["logo"])
        }
        view.setLoading(false)
        if (banks.isEmpty()) {
            view.showError("No banks available")
            return
        }
        val paymentType = arguments?.get("payment_type") as? String ?: "ebanking"
        // A search picks the bank the view finds for it, as a tap on the bank does.
        subscriptions += view.observeBankSearch(paymentType).subscribe { text ->
            view.findBankIndex(text)?.let { view.showBankingDialog(BankingData(banks[it].idx, banks[it].name, paymentType, arguments)) }
        }
        subscriptions += view.showBankList(banks).subscribe { bank ->
            view.showBankingDialog(BankingData(bank["idx"].orEmpty(), bank["name"].orEmpty(), paymentType, arguments))
        }
    }

    override fun onDestroy() {
        subscriptions.forEach { it.dispose() }
        subscriptions.clear()
    }
}
