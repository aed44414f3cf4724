/*
 * Renders each Match as a row showing the question, two team names with circular flag images, and
 * a draw choice that appears only when the match allows one. Clicks on a team area or the draw
 * area are reported to the listener with the row's adapter position. The listener reads the same
 * list that is passed in here. Because the list is held by reference, changes the caller makes
 * appear once it notifies the adapter.
 */
package com.app.foodmandu.feature.predictAndWin;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.model.Match;
import com.app.foodmandu.model.listener.MatchPredictionClickListener;
import com.app.foodmandu.util.customView.CircleTransform;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.OkHttpClient;

public class MatchPredictionAdapter extends RecyclerView.Adapter<MatchPredictionAdapter.MatchPredectionViewHolder> {
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;
    /**
     * Not copied; getItemCount and binding read the caller's list directly.
     */
    private final List<Match> dataList;
    private final MatchPredictionClickListener listener;
    private static Picasso picasso;


    MatchPredictionAdapter(Context context, List<Match> dataList, MatchPredictionClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }


    @Override
    public MatchPredectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_predection, parent, false);
        // The listener is passed at creation, so each holder wires its clicks once rather than on
        // every bind.
        return new MatchPredectionViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(MatchPredectionViewHolder holder, int position) {

        final Match match = dataList.get(position);
        // One Picasso instance with its own OkHttp client is made on the first bind in the
        // process and shared by every adapter. Its listener only logs failed image loads.
        if (picasso == null) {
            Picasso.Builder builder = new Picasso.Builder(context)
                    .downloader(new OkHttp3Downloader(new OkHttpClient()));
            builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    Logger.d(TAG + "errorImage", e.getMessage());
                    e.printStackTrace();
                }
            });
            picasso = builder.build();
        }
        // A null entry skips all view updates, so the row keeps the contents from its previous
        // binding.
        if (match != null) {

            // Null or empty names become empty text, so setText never receives null for the team
            // names.
            String teamOne = "";
            String teamTwo = "";
            if (match.getTeamOne() != null && !match.getTeamOne().isEmpty()) {
                teamOne = match.getTeamOne();
            }

            if (match.getTeamTwo() != null && !match.getTeamTwo().isEmpty()) {
                teamTwo = match.getTeamTwo();
            }

            holder.txtMatchQuestion.setText(match.getQuestion());
            holder.txtOption1.setText(teamOne);
            holder.txtOption2.setText(teamTwo);

            // With a flag URL, the placeholder shows while the image loads and if the load fails,
            // and the loaded image is cropped to a circle.
            if (match.getTeamOneFlag() != null && !match.getTeamOneFlag().isEmpty())
                picasso
                        .load(match.getTeamOneFlag())
                        .error(R.drawable.foodmandu_placeholder)
                        .placeholder(R.drawable.foodmandu_placeholder)
                        .transform(new CircleTransform())
                        .into(holder.imgTeam1);
            else {
                // Without a URL, any pending load into this reused view is cancelled first, so an
                // older request cannot overwrite the placeholder.
                picasso.cancelRequest(holder.imgTeam1);
                holder.imgTeam1.setImageResource(R.drawable.foodmandu_placeholder);
            }

            if (match.getTeamTwoFlag() != null && !match.getTeamTwoFlag().isEmpty())
                picasso
                        .load(match.getTeamTwoFlag())
                        .error(R.drawable.foodmandu_placeholder)
                        .placeholder(R.drawable.foodmandu_placeholder)
                        .transform(new CircleTransform())
                        .into(holder.imgTeam2);
            else {
                picasso.cancelRequest(holder.imgTeam2);
                holder.imgTeam2.setImageResource(R.drawable.foodmandu_placeholder);
            }

            // The "or" label and the draw area are shown or hidden together. Both branches set
            // visibility because views are reused across rows.
            if (match.isHasDrawOption()) {
                holder.txtOr.setVisibility(View.VISIBLE);
                holder.relOptionDraw.setVisibility(View.VISIBLE);

            } else {
                holder.txtOr.setVisibility(View.GONE);
                holder.relOptionDraw.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, which the activity clears and refills before
        // notifying.
        return dataList.size();
    }

    /**
     * The fields are package-visible so the separate binding class can assign them.
     */
    class MatchPredectionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtMatchQuestion)
        TextView txtMatchQuestion;
        @BindView(R.id.txtOption1)
        TextView txtOption1;
        @BindView(R.id.txtOption2)
        TextView txtOption2;

        @BindView(R.id.relOption1)
        RelativeLayout relOption1;
        @BindView(R.id.relOption2)
        RelativeLayout relOption2;
        @BindView(R.id.imgTeam1)
        ImageView imgTeam1;
        @BindView(R.id.imgTeam2)
        ImageView imgTeam2;
        @BindView(R.id.txtOr)
        TextView txtOr;
        @BindView(R.id.relOptionDraw)
        RelativeLayout relOptionDraw;

        /**
         * Binding must come before initListener, which uses relOption1, relOption2 and
         * relOptionDraw.
         */
        public MatchPredectionViewHolder(View itemView, MatchPredictionClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            initListener(listener);
        }

        private void initListener(MatchPredictionClickListener listener) {

            relOption1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position. It can be
                    // RecyclerView.NO_POSITION (-1) while the adapter is updating, and that value
                    // is passed on unchanged.
                    listener.onFirstTeamClicked(getAdapterPosition());
                }
            });

            relOption2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSecondTeamClicked(getAdapterPosition());
                }
            });

            relOptionDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fires only while the draw area is visible, which onBindViewHolder limits to
                    // matches with a draw option.
                    listener.onDrawSelected(getAdapterPosition());
                }
            });

        }
    }
}
