package com.melderel.utils

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.melderel.reactive.Observable

object ViewUtil {

    /** Emits the query text when it is submitted. */
    @JvmStatic
    fun setSearchListener(searchView: SearchView): Observable<String> {
        val observable = Observable<String>()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                observable.emit(query.orEmpty())
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean = false
        })
        return observable
    }

    /** VISIBLE when [show], GONE otherwise; a null view is ignored. */
    @JvmStatic
    fun toggleView(view: View?, show: Boolean) {
        view?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** VISIBLE when [show], INVISIBLE otherwise; a null view is ignored. */
    @JvmStatic
    fun toggleViewInvisible(view: View?, show: Boolean) {
        view?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    @JvmStatic
    fun setText(view: TextView?, text: String?) {
        view?.text = text
    }

    /** Emits the clicked view on every click. */
    @JvmStatic
    fun setClickListener(view: View): Observable<Any> {
        val observable = Observable<Any>()
        view.setOnClickListener { observable.emit(it) }
        return observable
    }
}
