package com.app.foodmandu.util.customView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a two-column grid: {@code spacing} px between the columns and rows, and at the
 * outer edges; {@code headerCount} leading items (full-width headers) get no spacing.
 */
public class TwoSpanGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPAN_COUNT = 2;

    private final int spacing;
    private final int headerCount;

    public TwoSpanGridSpacingItemDecoration(int spacing, int headerCount) {
        this.spacing = spacing;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            outRect.setEmpty();
            return;
        }
        int column = position % SPAN_COUNT;
        outRect.left = spacing - column * spacing / SPAN_COUNT;
        outRect.right = (column + 1) * spacing / SPAN_COUNT;
        if (position < SPAN_COUNT) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
