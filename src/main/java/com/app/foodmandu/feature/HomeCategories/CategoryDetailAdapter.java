/*
 * Shows a list of vendors in a RecyclerView, choosing for each row between a loading footer, a
 * plain vendor card and a card with a wide cover image. Binding fills the name, the location with
 * an optional coloured distance, the cuisine, opening hours, notice, promo, logo and closed state,
 * and wires two clicks: the whole row goes to CategoryDetailClickListener with WHOLE_CLICKED,
 * while the heart icon toggles the vendor's favourite flag locally, on the server through
 * FavouriteHttpService and through the static HomeSubCategoryDTO.updateFavourite, then posts a
 * FavouriteVendorEvent. When the adapter shows the user's favourites, un-favouriting also removes
 * the row and reports an empty list through EmptyListener.
 */
package com.app.foodmandu.feature.HomeCategories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.feature.Custom.TransparentCaptionImageView;
import com.app.foodmandu.feature.http.FavouriteHttpService;
import com.app.foodmandu.model.HomeSubCategoryDTO;
import com.app.foodmandu.model.event.FavouriteVendorEvent;
import com.app.foodmandu.model.listener.CategoryDetailClickListener;
import com.app.foodmandu.model.listener.EmptyListener;
import com.app.foodmandu.util.LocationPreference;
import com.app.foodmandu.util.Util;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CategoryDetailAdapter extends RecyclerView.Adapter<CategoryDetailAdapter.CategoryDetailViewHolder> {
    /**
     * Shared with the caller by reference; null entries become footer rows, and favourite removal
     * edits this list in place.
     */
    private ArrayList<HomeSubCategoryDTO> filteredHomeSubCategories;

    /**
     * Passed as the third argument of onItemClicked for taps on the whole row.
     */
    public static final int WHOLE_CLICKED = 0;

    private final Context context;
    private final CategoryDetailClickListener clickListener;
    private final boolean isMyFavourite;
    private final EmptyListener emptyListener;

    /**
     * Swaps the list reference and redraws every row; it does not call EmptyListener, even for an
     * empty list.
     */
    public void setData(ArrayList<HomeSubCategoryDTO> filteredHomeSubCategories) {
        this.filteredHomeSubCategories = filteredHomeSubCategories;
        notifyDataSetChanged();
    }

    public CategoryDetailAdapter(Context context, ArrayList<HomeSubCategoryDTO> homeSubCategoryDTOS,
                                 CategoryDetailClickListener mClickListener, boolean isMyFavourite, EmptyListener emptyListener) {
        this.filteredHomeSubCategories = homeSubCategoryDTOS;
        this.context = context;
        this.isMyFavourite = isMyFavourite;
        this.clickListener = mClickListener;
        this.emptyListener = emptyListener;
    }

    /**
     * Ordinals serve as the integer view types, so getItemViewType and onCreateViewHolder must
     * both compare against ordinal().
     */
    enum ViewType {
        FOOTER,
        CONTENT,
        CONTENT_IMAGE
    }

    @Override
    public CategoryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Footer rows get the loading layout, which lacks the vendor views, so most holder fields
        // stay null for them; any type that is neither FOOTER nor CONTENT gets the cover-image
        // layout.
        if (viewType == ViewType.FOOTER.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false);
        } else if (viewType == ViewType.CONTENT.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_detail_adapter, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_detail_adapter_image, parent, false);
        }
        return new CategoryDetailViewHolder(view);
    }


    /**
     * As called here, only after a removal empties the list, it always reaches onEmpty.
     */
    private void checkEmpty() {
        if (filteredHomeSubCategories.size() == 0) {
            emptyListener.onEmpty();
        } else {
            emptyListener.onNotEmpty();
        }
    }

    @Override
    public void onBindViewHolder(final CategoryDetailViewHolder holder, final int position) {
        // Footer rows are skipped here because their holders have none of the vendor views.
        if (getItemViewType(position) == ViewType.CONTENT.ordinal() || getItemViewType(position) == ViewType.CONTENT_IMAGE.ordinal()) {
            final HomeSubCategoryDTO homeSubCategoryDTO = filteredHomeSubCategories.get(position);

            holder.mResturantName.setText(homeSubCategoryDTO.getVendorName());

            SpannableStringBuilder spn = new SpannableStringBuilder();
            spn.append(new SpannableString(homeSubCategoryDTO.getVendorLocation()));

            // Distance is appended only when a preferred address exists and the distance is
            // nonzero, and the whole appended span is coloured green: the location text is
            // followed by the prefix, the formatted distance and the suffix.
            if (LocationPreference.preferredAddress != null && homeSubCategoryDTO.getDistance() != 0) {
                SpannableString spnDist = new SpannableString(context.getString(R.string.txtDistancePrefix)
                        + homeSubCategoryDTO.getFormattedDistance() + context.getString(R.string.txtDistanceSufix));
                spnDist.setSpan(new ForegroundColorSpan(Color.parseColor("#45993F")), 0, spnDist.length(), 0);
                spn.append(spnDist);
            }

            holder.mResturantLocation.setText(spn, TextView.BufferType.SPANNABLE);
            holder.mTxtCusine.setText(homeSubCategoryDTO.getCuisine() != null ? homeSubCategoryDTO.getCuisine().trim() : "");
            // String concatenation turns a null opening-hours value into the text "null".
            holder.mOpeningTime.setText(context.getString(R.string.txtOpeningHours) + homeSubCategoryDTO.getOpeningHours());

            if (homeSubCategoryDTO.getVendorNotice() != null && !homeSubCategoryDTO.getVendorNotice().isEmpty()) {
                holder.txvVendorNotice.setText(homeSubCategoryDTO.getVendorNotice());

                if (homeSubCategoryDTO.getVendorNoticeColor() != null && !homeSubCategoryDTO.getVendorNoticeColor().isEmpty()) {
                    // Color.parseColor accepts values like "#FF0000" and throws
                    // IllegalArgumentException on a string it cannot parse.
                    holder.txvVendorNotice.setTextColor(Color.parseColor(homeSubCategoryDTO.getVendorNoticeColor()));
                } else {
                    // Restores the colours captured when the holder was created, since a recycled
                    // holder may still carry another vendor's custom colour.
                    holder.txvVendorNotice.setTextColor(holder.defaultNoticeColors);
                }

                holder.lytNotice.setVisibility(View.VISIBLE);
                holder.txvVendorNotice.setVisibility(View.VISIBLE);
            } else {
                holder.lytNotice.setVisibility(View.GONE);
                holder.txvVendorNotice.setVisibility(View.GONE);
            }

            if (Util.getLoginStatus()) {
                holder.mResturantFav.setVisibility(View.VISIBLE);
                holder.mResturantFav.setImageResource(homeSubCategoryDTO.getFavourite() ? R.drawable.ic_res_fav_colored
                        : R.drawable.ic_res_fav);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout when the user is
                // logged out.
                holder.mResturantFav.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time so the reported index stays correct
                    // after rows above were removed.
                    clickListener.onItemClicked(v, holder.getAdapterPosition(), WHOLE_CLICKED);
                }
            });

            holder.mResturantFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Util.getLoginStatus()) {
                        if (Util.getLoginStatus() && Util.isNetworkAvailable(context)) {
                            if (homeSubCategoryDTO.getFavourite()) {
                                // The icon and the DTO flag change before the server call, so the
                                // row reflects the tap immediately.
                                holder.mResturantFav.setImageResource(R.drawable.ic_res_fav);
                                homeSubCategoryDTO.setFavourite(false);

                                // In the favourites screen an un-favourited vendor no longer
                                // belongs, so its row is dropped and the empty listener is told
                                // once none remain.
                                if (isMyFavourite) {
                                    filteredHomeSubCategories.remove(holder.getAdapterPosition());
                                    notifyItemRemoved(holder.getAdapterPosition());
                                    notifyDataSetChanged();

                                    if (filteredHomeSubCategories.size() == 0) {
                                        checkEmpty();
                                    }

                                }

                                FavouriteHttpService.makeVendorFavouriteUnFavourite(false, String.valueOf(homeSubCategoryDTO.getVendorId()));
                                // The vendor id is turned into a string and parsed back to an int
                                // for this static update.
                                HomeSubCategoryDTO.updateFavourite(Integer.parseInt(String.valueOf(homeSubCategoryDTO.getVendorId())), false);

                            } else {
                                holder.mResturantFav.setImageResource(R.drawable.ic_res_fav_colored);
                                homeSubCategoryDTO.setFavourite(true);
                                FavouriteHttpService.makeVendorFavouriteUnFavourite(true, String.valueOf(homeSubCategoryDTO.getVendorId()));
                                HomeSubCategoryDTO.updateFavourite(Integer.parseInt(String.valueOf(homeSubCategoryDTO.getVendorId())), true);
                            }
                        }
                        // Posted for any heart tap while logged in, including when the network
                        // check failed and nothing was toggled.
                        EventBus.getDefault().post(new FavouriteVendorEvent(homeSubCategoryDTO.getVendorId()));
                    }
                }
            });


            // Picasso shows the placeholder while loading and again if the logo fails to load; a
            // missing or empty logo loads the placeholder directly.
            if (homeSubCategoryDTO != null && homeSubCategoryDTO.getLogo() != null && !homeSubCategoryDTO
                    .getLogo().isEmpty()) {
                Picasso.get().load(homeSubCategoryDTO.getLogo()).error(R.drawable.foodmandu_placeholder)
                        .placeholder(R.drawable.foodmandu_placeholder).into(holder.mResturantImg);
            } else {
                Picasso.get().load(R.drawable.foodmandu_placeholder).into(holder.mResturantImg);
            }

            // Plain cards show the closed state as a text label, while cover cards put "Closed" in
            // the cover caption; isVendorClosed equal to 1 means closed, and any other value
            // clears the label.
            if (getItemViewType(position) == ViewType.CONTENT.ordinal()) {
                if (homeSubCategoryDTO.isVendorClosed() == 1) {
                    holder.mTxtClosed.setVisibility(View.VISIBLE);
                    holder.mTxtClosed.setText(context.getString(R.string.txtVendorClosed));
                } else {
                    holder.mTxtClosed.setVisibility(View.GONE);
                }
            } else if (getItemViewType(position) == ViewType.CONTENT_IMAGE.ordinal()) {
                if (!homeSubCategoryDTO.getImage().isEmpty()) {
                    holder.mRestaurantCover.setImageWithoutAnim(homeSubCategoryDTO.getImage());
                    if (homeSubCategoryDTO.isVendorClosed() == 1) {
                        holder.mRestaurantCover.setExtraInfo("Closed", "");
                    } else {
                        holder.mRestaurantCover.setExtraInfo("", "");
                    }
                } else {
                    holder.mRestaurantCover.setImage(R.drawable.ic_placeholder_fooditem);
                }
            }

            // The promo strip is shown only for non-empty promo text and is hidden otherwise, so
            // recycled rows do not keep an old promo.
            if (homeSubCategoryDTO.getPromoText() != null && !homeSubCategoryDTO.getPromoText().isEmpty()) {
                holder.lytPromo.setVisibility(View.VISIBLE);
                holder.txvPromoTitle.setText(homeSubCategoryDTO.getPromoText());
            } else {
                holder.lytPromo.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return filteredHomeSubCategories.size();
    }

    /**
     * Null entries map to FOOTER; a non-empty image picks CONTENT_IMAGE, and a null or empty one
     * picks CONTENT, so image "" gives CONTENT.
     */
    @Override
    public int getItemViewType(int position) {
        if (filteredHomeSubCategories.get(position) == null) {
            return ViewType.FOOTER.ordinal();
        }

        if (filteredHomeSubCategories.get(position).getImage() != null &&
                !filteredHomeSubCategories.get(position).getImage().isEmpty()) {
            return ViewType.CONTENT_IMAGE.ordinal();
        } else {
            return ViewType.CONTENT.ordinal();
        }
    }

    /**
     * Looks up every view once per holder; because the three layouts differ, fields for ids that a
     * layout lacks are null.
     */
    static class CategoryDetailViewHolder extends RecyclerView.ViewHolder {
        private final TextView mResturantName;
        private final TextView mResturantLocation;
        private final TextView mOpeningTime;
        private final TextView mTxtCusine;
        private final ImageView mResturantImg;
        private final ImageView mResturantFav;
        private final TransparentCaptionImageView mRestaurantCover;
        private final TextView mTxtClosed;
        private final FrameLayout lytPromo;
        private final TextView txvPromoTitle;
        private final TextView txvVendorNotice;
        private final FrameLayout lytNotice;
        private final ColorStateList defaultNoticeColors;

        CategoryDetailViewHolder(View itemView) {
            super(itemView);
            mResturantName = itemView.findViewById(R.id.txt_resturant_name);
            mResturantLocation = itemView.findViewById(R.id.txt_resturant_location);
            mOpeningTime = itemView.findViewById(R.id.txt_opening_time);
            mTxtCusine = itemView.findViewById(R.id.txt_cuisine);
            mResturantImg = itemView.findViewById(R.id.img_resturant);
            mResturantFav = itemView.findViewById(R.id.img_fav);
            mRestaurantCover = itemView.findViewById(R.id.cat_res_image);
            mTxtClosed = itemView.findViewById(R.id.txt_closed);
            lytPromo = itemView.findViewById(R.id.lytPromo);
            txvPromoTitle = itemView.findViewById(R.id.txvPromoTitle);
            txvVendorNotice = itemView.findViewById(R.id.txvVendorNotice);
            lytNotice = itemView.findViewById(R.id.lytNotice);
            // Captured before any binding changes the notice colour, so it holds the layout's own
            // colours; it is null when the layout has no notice view.
            defaultNoticeColors = txvVendorNotice != null ? txvVendorNotice.getTextColors() : null;

            if (mRestaurantCover != null) {
                // Posted so it runs after layout, when the cover has a width; the height is then
                // set to half of it, so 1080 px wide gives 540 px, using RelativeLayout params.
                mRestaurantCover.post(new Runnable() {
                    @Override
                    public void run() {
                        float width = mRestaurantCover.getWidth();
                        mRestaurantCover.setLayoutParams(new RelativeLayout.LayoutParams((int) width, (int) (0.5 * width)));
                    }
                });
            }

        }
    }
}
