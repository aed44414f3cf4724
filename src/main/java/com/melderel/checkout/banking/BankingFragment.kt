/*
 * Acts as the view half of a banking screen. onCreateView inflates the layout, keeps the host
 * activity, builds a BankingPresenterImpl around itself and takes the shared BaseCommunicator from
 * Store, and only then calls presenter.onCreate, so those fields exist before the presenter calls
 * back. The presenter then drives the UI through the show and set methods and listens to the
 * Observables they return for search text, bank clicks and retry taps. The adapter made in
 * showBankList is the one findBankIndex filters, and onDestroy passes the end of the lifecycle on
 * to the presenter.
 */
package com.melderel.checkout.banking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.melderel.R
import com.melderel.reactive.Observable
import com.melderel.checkout.banking.dialog.BankingDialogFragment
import com.melderel.checkout.banking.helper.BankItem
import com.melderel.checkout.banking.helper.BankListAdapter
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.checkout.helper.BaseCommunicator
import com.melderel.utils.EmptyUtil
import com.melderel.utils.NetworkUtil
import com.melderel.utils.ResourceUtil
import com.melderel.utils.Store
import com.melderel.utils.ViewUtil

class BankingFragment : Fragment(), BankingContract.BankingView {

    private lateinit var mainView: View
    private var fragmentActivity: FragmentActivity? = null
    private lateinit var bankAdapter: BankListAdapter
    private lateinit var presenter: BankingContract.BankingPresenter
    private lateinit var baseComm: BaseCommunicator

    /**
     * Inflates the search component without attaching it, using the scroll container only for
     * layout params. It hands the SearchView to the communicator under paymentType and returns the
     * Observable<String> that ViewUtil.setSearchListener builds for it.
     */
    override fun observeBankSearch(paymentType: String): Observable<String> {
        val searchView = LayoutInflater.from(fragmentActivity).inflate(R.layout.component_bank_search,
            view?.findViewById<NestedScrollView>(R.id.nsvContainer), false).findViewById<SearchView>(R.id.svBank)

        baseComm.addSearchView(paymentType, searchView)

        return ViewUtil.setSearchListener(searchView)
    }

    override fun showBankList(bankList: List<BankItem>): Observable<Map<String, String>> {

        ViewUtil.toggleView(mainView.findViewById(R.id.llTopBar), true)
        ViewUtil.toggleView(mainView.findViewById(R.id.llContainer), true)

        // Each call replaces the adapter, so findBankIndex filters the most recently shown list.
        bankAdapter = BankListAdapter(bankList)

        mainView.findViewById<RecyclerView>(R.id.rvList).adapter = bankAdapter
        mainView.findViewById<RecyclerView>(R.id.rvList).setHasFixedSize(false)

        // Lays banks out three per row; for example, seven banks fill rows of 3, 3 and 1.
        val layoutManager = GridLayoutManager(fragmentActivity, 3)
        mainView.findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager

        return bankAdapter.observeItemClick()

    }

    /**
     * Returns the Serializable stored under the "map" argument key, cast unchecked to a map, or
     * null when the fragment has no arguments.
     */
    override fun getArgumentMap(): Map<String, Any>? {
        return if (EmptyUtil.isNotNull(arguments)) {
            arguments!!.getSerializable("map") as Map<String, Any>
        } else {
            null
        }
    }

    override fun setPresenter(presenter: BankingContract.BankingPresenter) {
        this.presenter = presenter
    }

    override fun showBankingDialog(bankingData: BankingData) {

        val bPin = BankingDialogFragment()
        val bundle = Bundle()
        // Passes the banking data to the dialog under the "data" key.
        bundle.putSerializable("data", bankingData)

        bPin.arguments = bundle

        // The dialog is shown only when a fragment manager is attached; otherwise nothing happens.
        if (EmptyUtil.isNotNull(fragmentManager)) bPin.show(fragmentManager!!, bPin.tag)

    }

    /**
     * Passes loading to the container and loader toggles, while the message and retry button get
     * false in both cases, clearing any earlier error display.
     */
    override fun setLoading(loading: Boolean) {
        ViewUtil.toggleView(mainView.findViewById(R.id.llIndented), loading)
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.flLoad), loading)
        ViewUtil.toggleView(mainView.findViewById<AppCompatTextView>(R.id.tvMessage), false)
        ViewUtil.toggleView(mainView.findViewById<MaterialButton>(R.id.btnTryAgain), false)

    }

    /**
     * Unlike showError, the retry button gets false here while the message shows the network error
     * string.
     */
    override fun showNetworkError() {
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.flLoad), false)
        ViewUtil.toggleViewInvisible(mainView.findViewById<MaterialButton>(R.id.btnTryAgain), false)
        ViewUtil.toggleView(mainView.findViewById<AppCompatTextView>(R.id.tvMessage), true)

        ViewUtil.setText(mainView.findViewById<AppCompatTextView>(R.id.tvMessage),
            ResourceUtil.getString(fragmentActivity, R.string.network_error_body)
        )
    }

    override fun showError(error: String) {
        ViewUtil.toggleViewInvisible(mainView.findViewById(R.id.flLoad), false)
        ViewUtil.toggleView(mainView.findViewById<MaterialButton>(R.id.btnTryAgain), true)
        ViewUtil.toggleView(mainView.findViewById<AppCompatTextView>(R.id.tvMessage), true)

        ViewUtil.setText(mainView.findViewById<AppCompatTextView>(R.id.tvMessage), error)
    }

    /**
     * Delegates to the adapter's filter and returns the Int it gives for text.
     */
    override fun findBankIndex(text: String): Int? {
        return if (EmptyUtil.isNotNull(bankAdapter)) {
            bankAdapter.filter(text)
        } else {
            null
        }
    }

    /**
     * Callers look up the retry-button click stream by the "try_again" key.
     */
    override fun getClickListeners(): Map<String, Observable<Any>> {
        return hashMapOf("try_again" to ViewUtil.setClickListener(mainView.findViewById<MaterialButton>(R.id.btnTryAgain)))
    }

    override fun isNetworkAvailable(): Boolean {
        return NetworkUtil.isNetworkAvailable(fragmentActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mainView = inflater.inflate(R.layout.banking, container, false)
        fragmentActivity = activity

        presenter = BankingPresenterImpl(this)
        baseComm = Store.getBaseComm()

        presenter.onCreate()

        return mainView

    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
