/*
 * A dialog that reads a restaurant id from its arguments, loads that restaurant's Food through
 * Food.getFoodByRestaurantid and lists it with ExistingItemsAdapter. onCreateView inflates the
 * layout. onViewCreated fills the list and wires the buttons, and onStart sizes the window once
 * the dialog exists. Each button dismisses first and then reports to the listener. show is
 * overridden to add the fragment in a plain transaction, printing any exception instead of
 * throwing it.
 */
package com.app.foodmandu.feature.cart.existingItems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.app.foodmandu.R
import com.app.foodmandu.model.Food
import com.app.foodmandu.util.DensityUtils
import com.app.foodmandu.util.getVerticleLinearLayoutManager

/**
 * Shows the food already in the cart for one restaurant. The listener receives the user's choice
 * to update or delete. Made again by the system (after a turn), it has no listener, and the
 * buttons only close it.
 */
class ExistingItemsDialogFragment(val listener: OnExistingItemsClicked? = null) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_existing_cart_items, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the list stays empty and neither button gets a click listener.
        if (arguments == null) return
        // Only the key's presence is checked, so getString may still return null, and that null is
        // passed on as the id.
        if (requireArguments().containsKey("INTENT_EXISTING_CART_ID")) {
            val listOfFood = Food.getFoodByRestaurantid(
                requireArguments().getString(
                    "INTENT_EXISTING_CART_ID"
                )
            )
            initRecyclerView(listOfFood)
        }

        // Nullable findViewById lets a layout without this button skip the wiring instead of
        // failing.
        requireView().findViewById<Button?>(R.id.btnUpdate)?.setOnClickListener {
            // Dismissing before the callback means the listener runs while this dialog is already
            // being removed.
            dismiss()
            listener?.onUpdateClicked()
        }
        requireView().findViewById<Button?>(R.id.btnDelete)?.setOnClickListener {
            dismiss()
            listener?.onDeleteClicked()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.also {
            // If dpToPx(32) returns 96, a 1080 px wide screen gives a 984 px wide dialog. The
            // height follows the content.
            val width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(32)
            it.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }


    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Committing after the host's state is saved throws IllegalStateException. That is
            // caught and printed here, so the dialog is simply not shown.
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRecyclerView(dataList: List<Food>?) {
        // Each line looks the RecyclerView up again. If it is missing, each step does nothing.
        requireView().findViewById<RecyclerView?>(R.id.rcvExistingItems)?.layoutManager =
            context.getVerticleLinearLayoutManager()
        requireView().findViewById<RecyclerView?>(R.id.rcvExistingItems)?.adapter =
            ExistingItemsAdapter(dataList)

        // The list must be non-null here, because !! throws on null. Ten or more rows fix the list
        // at 300 dp tall so it scrolls inside the dialog. Fewer rows keep the layout's own height.
        if (dataList?.size!! >= 10) {
            requireView().findViewById<RecyclerView?>(R.id.rcvExistingItems)?.layoutParams?.height =
                DensityUtils.dpToPx(300)
        }
    }

}
