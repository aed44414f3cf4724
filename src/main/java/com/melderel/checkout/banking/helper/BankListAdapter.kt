package com.melderel.checkout.banking.helper

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melderel.reactive.Observable

/**
 * The bank grid; a tap emits the bank as a map with "idx" and "name".
 */
class BankListAdapter(private val banks: List<BankItem>) : RecyclerView.Adapter<BankListAdapter.Holder>() {

    private val clicks = Observable<Map<String, String>>()

    fun observeItemClick(): Observable<Map<String, String>> = clicks

    /** The position of the first bank whose name contains [text], or null when none does. */
    fun filter(text: String): Int? =
        banks.indexOfFirst { it.name.contains(text, ignoreCase = true) }.takeIf { it >= 0 }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bank = banks[position]
        holder.text.text = bank.name
        holder.text.setOnClickListener { clicks.emit(mapOf("idx" to bank.idx, "name" to bank.name)) }
    }

    override fun getItemCount(): Int = banks.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
