/*
 * Shows a Material bottom sheet dialog that is resized when it is created and opened fully
 * expanded each time it is shown. onCreate sets the sheet width from a library dimension when that
 * value is positive. show then posts the expand step to the sheet view.
 */
package com.synevik.library.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.extensions.getPx

open class HcBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bottomSheetLayout = findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheetLayout != null) {
            val bottomSheetWidth = context.getPx(com.synevik.library.R.dimen.hc_bottom_dialog_width)
            val params = bottomSheetLayout.layoutParams
            // A zero or negative dimension leaves the sheet at its existing width.
            if (bottomSheetWidth > 0) {
                params.width = context.getPx(com.synevik.library.R.dimen.hc_bottom_dialog_width)
            }
            bottomSheetLayout.layoutParams = params
        }
    }

    override fun show() {
        super.show()

        val bottomSheetLayout = findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheetLayout != null) {
            // Posting defers the behavior lookup and state change until the view's queued work
            // runs, after the dialog is shown.
            bottomSheetLayout.post {
                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheetLayout)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

}
