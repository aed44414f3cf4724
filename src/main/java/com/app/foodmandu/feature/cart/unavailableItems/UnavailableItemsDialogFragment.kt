/*
 * A dialog that lists item names passed in its arguments. When a restaurant id is given, it titles
 * itself with that restaurant's vendor name from ShoppingCart.findByRestaurantId. onViewCreated
 * fills the list and title before wiring the single button, which only dismisses. onStart sizes
 * the window to the screen width less 32 dp, with the height wrapping the content. show adds the
 * fragment in a plain transaction and prints any exception rather than throwing.
 */
package com.app.foodmandu.feature.cart.unavailableItems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.ShoppingCart
import com.app.foodmandu.util.DensityUtils
import com.app.foodmandu.util.getVerticleLinearLayoutManager

class UnavailableItemsDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_unavailable_items, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // populateData looks views up through requireView, so it can only run once onCreateView
        // has returned the layout.
        populateData()

        requireView().findViewById<Button?>(R.id.btnOkay)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.also {
            val width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(32)
            it.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun populateData() {
        // Arguments must be set before the dialog is shown. With none, !! on the null result
        // throws.
        if (arguments?.containsKey("INTENT_UNAVAILABLE_ITEMS")!!) {
            val list = arrayListOf<String>()
            // The key may be present with a null value. That null reaches the adapter and gives
            // zero rows.
            initRecyclerView(arguments?.getStringArrayList("INTENT_UNAVAILABLE_ITEMS"))
        }
        if (arguments?.containsKey("cartRestaurantid")!!) {
            val carId =
                arguments?.getString("cartRestaurantid")
            // The title changes only when an id string is stored. Otherwise the layout's own title
            // stays.
            if (carId != null) {
                val shoppingCart = ShoppingCart.findByRestaurantId(carId)
                // With no cart for this id, restaurantName is null and the template writes it as
                // the text null.
                val restaurantName = shoppingCart?.vendorName

                requireView().findViewById<TextView?>(R.id.txvUnavailableItemsTitle)?.text =
                    getString(R.string.txtUnavailableItemTitle) + " in $restaurantName"
            }
        }


    }

    private fun initRecyclerView(dataList: ArrayList<String>?) {
        // Each line looks the RecyclerView up again. If it is missing, both steps do nothing.
        requireView().findViewById<RecyclerView?>(R.id.rcvUnavailableItems)?.layoutManager =
            context.getVerticleLinearLayoutManager()
        requireView().findViewById<RecyclerView?>(R.id.rcvUnavailableItems)?.adapter =
            UnavailableItemsAdapter(dataList)
    }
}
