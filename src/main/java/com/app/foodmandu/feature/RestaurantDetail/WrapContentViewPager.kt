/*
 * A ViewPager whose height follows its pages, for layouts where it should wrap its content.
 */
package com.app.foodmandu.feature.RestaurantDetail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // Sizes the pager to the height of its tallest child.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child gets the real width spec but an unspecified height, so it reports its
            // natural height rather than one limited by the parent.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val h = child.measuredHeight
            if (h > height) height = h
        }

        // The tallest height is then forced as an exact spec, and with no children it is 0. Only
        // pages currently attached as children are counted.
        val heightMeasureSpecLocal = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

        super.onMeasure(widthMeasureSpec, heightMeasureSpecLocal)

    }

}
