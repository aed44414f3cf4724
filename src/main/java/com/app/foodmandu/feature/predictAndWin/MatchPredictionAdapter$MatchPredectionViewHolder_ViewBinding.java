/*
 * Fills the nine view fields of a MatchPredectionViewHolder from a row view and sets them back to
 * null on unbind. The holder's constructor triggers this through ButterKnife.bind before it
 * attaches its click listeners, so every field that the listeners and onBindViewHolder use is
 * already set.
 */
package com.app.foodmandu.feature.predictAndWin;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class MatchPredictionAdapter$MatchPredectionViewHolder_ViewBinding implements Unbinder {
    private MatchPredictionAdapter.MatchPredectionViewHolder target;

    @UiThread
    public MatchPredictionAdapter$MatchPredectionViewHolder_ViewBinding(MatchPredictionAdapter.MatchPredectionViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field if its id is absent from the row or
        // the view has a different type.
        target.txtMatchQuestion = Utils.findRequiredViewAsType(source, R.id.txtMatchQuestion, "field 'txtMatchQuestion'", TextView.class);
        target.txtOption1 = Utils.findRequiredViewAsType(source, R.id.txtOption1, "field 'txtOption1'", TextView.class);
        target.txtOption2 = Utils.findRequiredViewAsType(source, R.id.txtOption2, "field 'txtOption2'", TextView.class);
        target.relOption1 = Utils.findRequiredViewAsType(source, R.id.relOption1, "field 'relOption1'", RelativeLayout.class);
        target.relOption2 = Utils.findRequiredViewAsType(source, R.id.relOption2, "field 'relOption2'", RelativeLayout.class);
        target.imgTeam1 = Utils.findRequiredViewAsType(source, R.id.imgTeam1, "field 'imgTeam1'", ImageView.class);
        target.imgTeam2 = Utils.findRequiredViewAsType(source, R.id.imgTeam2, "field 'imgTeam2'", ImageView.class);
        // txtOr and relOptionDraw are bound even for matches without a draw option; the adapter
        // hides them instead.
        target.txtOr = Utils.findRequiredViewAsType(source, R.id.txtOr, "field 'txtOr'", TextView.class);
        target.relOptionDraw = Utils.findRequiredViewAsType(source, R.id.relOptionDraw, "field 'relOptionDraw'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MatchPredictionAdapter.MatchPredectionViewHolder target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtMatchQuestion = null;
        target.txtOption1 = null;
        target.txtOption2 = null;
        target.relOption1 = null;
        target.relOption2 = null;
        target.imgTeam1 = null;
        target.imgTeam2 = null;
        target.txtOr = null;
        target.relOptionDraw = null;
    }
}
