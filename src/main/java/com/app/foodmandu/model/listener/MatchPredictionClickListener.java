package com.app.foodmandu.model.listener;

/**
 * Clicks on the choices of a match prediction row.
 */
public interface MatchPredictionClickListener {
    void onFirstTeamClicked(int position);

    void onSecondTeamClicked(int position);

    void onDrawSelected(int position);
}
