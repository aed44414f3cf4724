/*
 * Holds the title, two subtitle views and image of one layout-O row; ButterKnife.bind fills the
 * annotated fields from the inflated row view by resource id as soon as the holder is constructed.
 */
package com.app.foodmandu.feature.Custom.layoutO;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.R;

public class LayoutOViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.txtTitleLayoutO)
    TextView txtTitle;
    @BindView(R.id.txtSub1LayoutO)
    TextView txtSubTitle1;
    @BindView(R.id.imgLayoutO)
    ImageView image;
    @BindView(R.id.txtSub2LayoutO)
    TextView txtSubTitle2;

    LayoutOViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
