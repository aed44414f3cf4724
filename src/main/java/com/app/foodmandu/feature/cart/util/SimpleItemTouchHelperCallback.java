/*
 * Handles swipe-to-delete for a RecyclerView. ItemTouchHelper asks this callback which directions
 * each row may move and forwards finished swipes and moves to ItemTouchHelperAdapter. It also
 * calls onChildDraw on each frame, which paints a red background with a delete icon behind the row
 * being swiped. setType limits swiping to one item view type; with the default of -1, every row
 * can be swiped.
 */
package com.app.foodmandu.feature.cart.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;
    private final Context mContext;
    /**
     * A single Paint is reused for every frame and both swipe directions.
     */
    private final Paint paint = new Paint();

    /**
     * -1 means no restriction. Any other value is compared with each holder's item view type.
     */
    private int mType = -1;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, Context context) {
        mAdapter = adapter;
        mContext = context;
    }

    /**
     * Returns this so the call can be chained onto the constructor before the callback is attached
     * to an ItemTouchHelper.
     */
    public SimpleItemTouchHelperCallback setType(int type) {
        mType = type;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Up and down drags are allowed, but long-press drag is disabled below. A drag therefore
        // starts only if ItemTouchHelper.startDrag is called elsewhere.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // With mType 2, for example, a row of view type 1 gets swipe flags 0 and cannot be swiped,
        // while a type-2 row can be swiped either way.
        int swipeFlags = viewHolder.getItemViewType() == mType || mType == -1 ?
                ItemTouchHelper.END | ItemTouchHelper.START : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning false tells ItemTouchHelper that the move did not happen, so onMoved is not
        // called.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        // Both swipe directions dismiss the row the same way; the direction argument is ignored.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            // Fades the row as it slides. With a width of 1000 and a dX of 250, alpha is 0.75, and
            // it reaches 0 at a full-width swipe.
            itemView.setAlpha(ALPHA_FULL
                    - Math.abs(dX) / viewHolder.itemView.getWidth());
            itemView.setTranslationX(dX);
            float height = (float) itemView.getBottom() - itemView.getTop();
            // A third of the row height sets both the icon's margin and its size. A 150-pixel row
            // gives a 50-pixel square icon inset 50 from the top, the bottom and the edge.
            float width = height / 3;

            // A positive dX is a swipe toward the right, so the background fills from the left
            // edge. A dX of 0 takes the else branch and draws an empty rectangle.
            if (dX > 0) {
                paint.setColor(Color.parseColor("#D32F2F"));
                RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                c.drawRect(background, paint);
                Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_delete_item_white);
                RectF imageDest = new RectF(itemView.getLeft() + width, itemView.getTop() + width, itemView.getLeft() + 2 * width,
                        itemView.getBottom() - width);

                c.drawBitmap(icon,
                        null,
                        imageDest,
                        paint);
            } else {
                paint.setColor(Color.parseColor("#D32F2F"));
                // dX is negative here, so right + dX is where the background starts, and it grows
                // leftward as the swipe goes on.
                RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(),
                        (float) itemView.getRight(), (float) itemView.getBottom());
                c.drawRect(background, paint);
                Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_delete_item_white);
                RectF imageDest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width,
                        (float) itemView.getRight() - width, (float) itemView.getBottom() - width);

                c.drawBitmap(icon,
                        null,
                        imageDest,
                        paint);

            }
        }
        // Called for every action state, so drags and swipes still get ItemTouchHelper's default
        // handling after the custom drawing.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
