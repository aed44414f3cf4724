/*
 * Shows a list of category shortcuts, each with a title and an icon loaded by Picasso, and passes
 * a tapped row's category id to the hosting context. The hosting context doubles as the click
 * listener, and refreshList swaps the contents of the shared list in place.
 */
package com.app.foodmandu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.model.listener.CategoryItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SimpleRVAdapter extends RecyclerView.Adapter<SimpleRVAdapter.SimpleViewHolder> {

    private final Context context;
    /**
     * These fields hold the list and listener read by this adapter's view holders.
     */
    private List<CategoryItem> dataSource;
    private ShortCutClickListener shortCutClickListener;

    public SimpleRVAdapter(Context context, List<CategoryItem> dataSource) {
        this.context = context;
        // The list is kept by reference, so refreshList also changes the caller's list, and
        // outside changes show up after the next notify.
        this.dataSource = dataSource;
        // The context passed in must implement ShortCutClickListener, or this cast throws
        // ClassCastException.
        shortCutClickListener = (ShortCutClickListener) context;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_cat_shortcut, viewGroup, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder simpleViewHolder, int i) {
        simpleViewHolder.textView.setText(dataSource.get(i).getTitle());
        // An empty icon string loads the bundled placeholder instead of a URL.
        if (dataSource.get(i).getMenuIcon().isEmpty()) {
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(simpleViewHolder.menuIcon);
        } else {
            Picasso.get().load(dataSource.get(i).getMenuIcon()).into(simpleViewHolder.menuIcon);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;
        ImageView menuIcon;

        SimpleViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            textView = itemView.findViewById(R.id.id_shortcut_text);
            menuIcon = itemView.findViewById(R.id.id_menuicon);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION occurs when the row was removed or the data changed before layout; such
            // clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            shortCutClickListener.onShortCutClicked(dataSource.get(position).getcategoryId());
        }
    }

    public void refreshList(ArrayList<CategoryItem> categoryItemArrayList) {
        // Clearing first means that passing this same list as the argument leaves it empty, so the
        // argument must be a separate list.
        dataSource.clear();
        dataSource.addAll(categoryItemArrayList);
        notifyDataSetChanged();
    }

    public interface ShortCutClickListener {
        void onShortCutClicked(long categoryId);
    }
}
