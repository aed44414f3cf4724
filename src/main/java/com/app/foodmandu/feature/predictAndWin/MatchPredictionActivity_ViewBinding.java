/*
 * Connects MatchPredictionActivity's recycler view and toolbar fields to views found by id, and
 * sets them back to null on unbind.
 */
package com.app.foodmandu.feature.predictAndWin;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class MatchPredictionActivity_ViewBinding implements Unbinder {
    private MatchPredictionActivity target;

    @UiThread
    public MatchPredictionActivity_ViewBinding(MatchPredictionActivity target) {
        // The one-argument form searches the activity's whole window decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MatchPredictionActivity_ViewBinding(MatchPredictionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field if the id is missing or the
        // view is of another type.
        target.recyclerMatchList = Utils.findRequiredViewAsType(source, R.id.recycler_match_list, "field 'recyclerMatchList'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_actionbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MatchPredictionActivity target = this.target;
        // Unbinding twice throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerMatchList = null;
        target.toolbar = null;
    }
}
