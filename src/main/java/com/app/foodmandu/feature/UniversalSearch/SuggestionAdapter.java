/*
 * Shows suggestion rows in a RecyclerView from a list of SuggestionModel entries, each row
 * inflated from child_suggestion with a name and an icon. onBindViewHolder picks the icon by value
 * type: the placeholder drawable for exactly "Vendor", and the tag icon for any other type. A
 * click on a row reports the row's adapter position to the SuggestionClickedListener.
 * setSuggestionClickedListener returns the adapter, so it can be chained after the constructor.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>
{
    private final Context context;
    /**
     * The constructor replaces this with the caller's own list, not a copy.
     */
    List<SuggestionModel> suggestionModels = new ArrayList<>();

    private SuggestionClickedListener suggestionClickedListener;


    SuggestionAdapter(Context context, List<SuggestionModel> suggestionModels)
    {
        this.context = context;
        this.suggestionModels = suggestionModels;
    }


    public interface SuggestionClickedListener
    {
        void onSuggestionClicked(int suggestionPosition);
    }

    SuggestionAdapter setSuggestionClickedListener(SuggestionClickedListener suggestionClickedListener)
    {
        this.suggestionClickedListener = suggestionClickedListener;
        return this;
    }


    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemview = LayoutInflater.from(context).inflate(R.layout.child_suggestion, parent, false);
        return new SuggestionViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position)
    {
        SuggestionModel model = suggestionModels.get(position);
        // The match is case-sensitive, so "vendor" gets the tag icon.
        if (model.getValueType().equals("Vendor")){
            Picasso.get().load(R.drawable.foodmandu_placeholder).into(holder.logo);
        }else{
            Picasso.get().load(R.drawable.ic_tag).into(holder.logo);
        }
        holder.name.setText(model.getName());
    }

    @Override
    public int getItemCount()
    {
        return suggestionModels.size();
    }

    public class SuggestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView name;
        private ImageView logo;

        SuggestionViewHolder(View itemView)
        {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.id_suggestionName);
            logo = (ImageView) itemView.findViewById(R.id.id_sugg_preview);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view)
        {
            // A listener must be set before rows are clicked. The position is taken at click time,
            // and RecyclerView reports NO_POSITION (-1) while a row is being removed or updated.
            suggestionClickedListener.onSuggestionClicked(getAdapterPosition());
        }
    }
}
