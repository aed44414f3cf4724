/*
 * Binds a list of notification records into RecyclerView rows, where a null entry in the list
 * becomes a loading-footer row instead of a content row. getItemViewType picks the row kind from
 * that null check, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills
 * only content rows: message, title, relative sent time, optional banner image, optional tinted
 * category tag, and a click that hands the record to the listener. The list is kept by reference,
 * not copied, so its owner changes it and then sends the adapter's notify calls itself.
 */
package com.app.foodmandu.feature.Notification;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.foodmandu.R;
import com.app.foodmandu.model.UserNotificationDTO;
import com.app.foodmandu.util.ImageLoadUtil;
import com.app.foodmandu.util.ImageResizeUtils;
import com.app.foodmandu.util.TimeAgo;
import com.app.foodmandu.util.libs.roundedCorner.RoundKornerFrameLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * View-type codes returned by getItemViewType; FOOTER marks a null placeholder entry in the
     * list.
     */
    private static final int CONTENT = 0;
    private static final int FOOTER = 1;

    private Context context;
    /**
     * The owner's list, assigned without copying, so items it adds or removes are seen here once
     * it calls the matching notify method.
     */
    private List<UserNotificationDTO> mList;
    private final NotificationClickListener listener;

    NotificationAdapter(Context context, List<UserNotificationDTO> mList, NotificationClickListener listener) {
        this.context = context;
        this.mList = mList;
        this.listener = listener;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than CONTENT gets the footer layout; footer rows reuse
        // NotificationViewHolder but are never filled with data.
        if (viewType == CONTENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.notification_items, parent, false);
            return new NotificationViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.footer_loading, parent, false);
            return new NotificationViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        // Footer rows fall through every branch below and keep their inflated content.
        int viewType = getItemViewType(position);
        if (viewType == CONTENT) {
            final UserNotificationDTO dto = mList.get(position);
            if (dto != null) {
                holder.txtNotificationStatus.setText(dto.getMessage());
                try {
                    // Any failure while parsing sentOn is caught here. In that case the duration
                    // text is cleared.
                    holder.txtNotificationDuration.setText(TimeAgo.getTimeAgo(getSentTime(dto.getSentOn())));
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.txtNotificationDuration.setText("");
                }
                holder.txtNotificationTitle.setText(dto.getMessageTitle());

                // The lambda captures this row's record; since holders are recycled, the listener
                // is set again on every bind.
                holder.itemView.setOnClickListener(view -> listener.onNotificatiionClicked(dto));

                // Both branches set visibility because a recycled holder may still show the
                // previous row's banner; a null or empty image URL hides the container.
                if (dto.getImage() != null && !dto.getImage().isEmpty()) {
                    holder.rkfLayout.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadImage(
                            dto.getImage(),
                            holder.imgBanner,
                            R.drawable.foodmandu_placeholder);
                    ImageResizeUtils.INSTANCE.setInboxBannerHeight(holder.itemView.getContext(), holder.imgBanner);
                } else {
                    holder.rkfLayout.setVisibility(View.GONE);
                }

                // As with the banner, the tag is hidden when the category is null or empty so a
                // reused row does not keep an old tag.
                if (dto.getCategory() != null && !dto.getCategory().isEmpty()) {
                    holder.txtCategoryTag.setVisibility(View.VISIBLE);
                    holder.txtCategoryTag.setText(dto.getCategory());

                    Drawable background = AppCompatResources.getDrawable(context, R.drawable.bg_notification_tag);

                    // tint the tag background with the category's badge colour
                    if (background != null) {
                        // Wrapping lets DrawableCompat.setTint tint the drawable on all supported
                        // API levels.
                        Drawable wrappedDrawable = DrawableCompat.wrap(background);

                        DrawableCompat.setTint(
                                wrappedDrawable,
                                Color.parseColor(dto.getCategoryBadgeColor()));

                        holder.txtCategoryTag.setBackground(wrappedDrawable);
                    }

                } else {
                    holder.txtCategoryTag.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Returns the parsed time as epoch milliseconds; a string that does not match the pattern
     * throws ParseException, which onBindViewHolder catches.
     */
    private long getSentTime(String sentOn) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // The pattern has no zone field, so the text is read as local time in the device's default
        // time zone, and text without the ".SSS" fraction fails to match.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date date = format.parse(sentOn);
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    @Override
    public int getItemCount() {
        // The count includes any null footer entry, so the footer takes a real adapter position.
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder the owner appends while the next page loads.
        if (mList.get(position) == null) {
            return FOOTER;
        } else {
            return CONTENT;
        }
    }

    /**
     * Looks up the child views once when the holder is created; the ids come from the content row
     * layout.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView txtNotificationStatus, txtNotificationDuration, txtNotificationTitle, txtCategoryTag;
        ImageView imgBanner;
        RoundKornerFrameLayout rkfLayout;

        NotificationViewHolder(View itemView) {
            super(itemView);
            txtNotificationStatus = itemView.findViewById(R.id.txt_notification_status);
            txtNotificationDuration = itemView.findViewById(R.id.txt_notification_duration);
            txtNotificationTitle = itemView.findViewById(R.id.txt_notification_title);
            txtCategoryTag = itemView.findViewById(R.id.txtCategoryTag);

            imgBanner = itemView.findViewById(R.id.imgBanner);
            rkfLayout = itemView.findViewById(R.id.rkfLayout);
        }
    }

    /**
     * Receives the record of the row that was tapped.
     */
    public interface NotificationClickListener {
        void onNotificatiionClicked(UserNotificationDTO userNotificationDTO);
    }
}
