/*
 * Inflates four copies of a fixed logo-image layout with no backing data; binding leaves each row
 * exactly as the layout defines it.
 */
package com.app.foodmandu.feature.Custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;

public class LargeLogoImageAdapter extends RecyclerView.Adapter<LargeLogoImageAdapter.LargeLogoImageViewHolder>
{
    private Context context;

    public LargeLogoImageAdapter(Context context)
    {
        this.context = context;
    }

    @NonNull
    @Override
    public LargeLogoImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_2,parent,false);
        return new LargeLogoImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four and does not depend on any data.
        return 4;
    }

    /**
     * Nothing is bound, so every row shows only the static content of the layout.
     */
    @Override
    public void onBindViewHolder(LargeLogoImageViewHolder holder,int i)
    {

    }

    /**
     * The holder keeps just its item view and has no field references.
     */
    class LargeLogoImageViewHolder extends RecyclerView.ViewHolder
    {


        public LargeLogoImageViewHolder(@NonNull View itemView)
        {
            super(itemView);
        }

    }
}
