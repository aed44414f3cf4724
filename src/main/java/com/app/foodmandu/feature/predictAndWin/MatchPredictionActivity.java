/*
 * Fetches a list of matches from the server and lets the user predict the outcome of one of them
 * on behalf of an order. onCreate binds the views, reads the order number from the intent, creates
 * the HTTP service and an adapter over an empty list, and then starts the fetch. The response
 * refills the same list the adapter holds. Tapping a team or the draw option opens a confirmation
 * dialog. Confirming posts the prediction with the stored order number, after which the activity
 * returns RESULT_OK with an isSuccess extra and closes.
 */
package com.app.foodmandu.feature.predictAndWin;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.foodmandu.GodFatherActivity;
import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.http.MatchPredictionHttpService;
import com.app.foodmandu.model.Match;
import com.app.foodmandu.model.listener.MatchPredictionClickListener;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.routes.Routes;

import java.util.ArrayList;
import java.util.List;

public class MatchPredictionActivity extends GodFatherActivity {


    private final String TAG = MatchPredictionActivity.class.getName();
    @BindView(R.id.recycler_match_list)
    RecyclerView recyclerMatchList;
    @BindView(R.id.toolbar_actionbar)
    Toolbar toolbar;
    private MatchPredictionHttpService matchPredictionHttpService;
    /**
     * The adapter holds this list by reference, so it must be changed in place with clear and
     * addAll and then followed by notifyDataSetChanged, not replaced.
     */
    private List<Match> matchList;
    private MatchPredictionAdapter matchPredictionAdapter;
    /**
     * Read from the launching intent's "orderNo" extra and sent unchanged with each prediction; it
     * stays null if the extra is absent.
     */
    private String orderNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predict_and_win);
        // Binding must come before initToolbar and initRecyclerView, which use the bound toolbar
        // and recycler view.
        ButterKnife.bind(this);
        initToolbar();
        getArgs();
        // The service must exist before getMatchList runs. The list and adapter must exist before
        // the response arrives, because verifyList writes into them.
        initHttpService();

        initRecyclerView();

        getMatchList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow takes the same path as the back button, and the call still falls through to
        // the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tints the up arrow white; the null check covers a toolbar with no navigation icon set.
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        }

    }

    private void getArgs() {
        if (getIntent() != null) {
            orderNo = getIntent().getStringExtra("orderNo");
        }
    }

    private void initRecyclerView() {
        matchList = new ArrayList<>();
        matchPredictionAdapter = new MatchPredictionAdapter(this, matchList, new MatchPredictionClickListener() {
            @Override
            public void onFirstTeamClicked(int position) {

                // The position comes from the row's view holder and indexes matchList directly,
                // which is the same list the adapter renders.
                String question = getString(R.string.txtConfirmPrefix) + matchList.get(position).getTeamOne() + getString(R.string.txtConfirmSufix);
                showPredictConfirmation(matchList.get(position).getMatchId(), matchList.get(position).getTeamOneId(), question);

            }

            @Override
            public void onSecondTeamClicked(int position) {

                String question = getString(R.string.txtConfirmPrefix) + matchList.get(position).getTeamTwo() + getString(R.string.txtConfirmSufix);
                showPredictConfirmation(matchList.get(position).getMatchId(), matchList.get(position).getTeamTwoId(), question);

            }

            @Override
            public void onDrawSelected(int position) {

                // A draw sends the match's draw option id in place of a team id, with a fixed
                // question string.
                showPredictConfirmation(matchList.get(position).getMatchId(), matchList.get(position).getOptionDrawId(), getString(R.string.txtQuestionDraw));

            }


        });

        recyclerMatchList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerMatchList.setAdapter(matchPredictionAdapter);

    }

    private void showPredictConfirmation(int matchId, int teamId, String question) {
        // The callback passes the captured match id and option id on to onTeamSelected, which
        // posts the prediction.
        Util.confirmDialog(MatchPredictionActivity.this, getString(R.string.titleConfirm), question, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                onTeamSelected(matchId, teamId);
                return false;
            }
        });
    }

    private void initHttpService() {
        matchPredictionHttpService = new MatchPredictionHttpService(this);
    }

    private void getMatchList() {
        matchPredictionHttpService.getMatchList(new MatchPredictionHttpService.MatchPredectionHttpServiceListener() {
            @Override
            public void onMatchPredectionSuccess(List<Match> matches) {
                Logger.d(TAG + "matchlist", matches.toString());
                verifyList(matches);
            }

            @Override
            public void onMatchredectionError(String error, int errorCode) {
                Logger.d(TAG + "matchlist", "Error");
                Util.errorDialogCallback(MatchPredictionActivity.this, error, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        onBackPressed();
                        return false;
                    }
                });

            }

            @Override
            public void onServiceUnavailable(String message) {
                // A maintenance response hands off to the maintenance screen instead of showing a
                // dialog.
                Routes.INSTANCE.navigateToMaintenanceMode(MatchPredictionActivity.this, message);
            }
        });
    }

    /**
     * Clears the list first, so a null or empty response leaves no rows. For example, five matches
     * give five rows, while zero give no rows plus the no-match dialog. The adapter is notified in
     * both cases.
     */
    private void verifyList(List<Match> matches) {
        matchList.clear();

        if (matches != null && !matches.isEmpty()) {
            matchList.addAll(matches);
        } else {
            showNoMatchMessage();
        }

        matchPredictionAdapter.notifyDataSetChanged();

    }

    private void showNoMatchMessage() {
        Util.errorDialogCallback(MatchPredictionActivity.this, getString(R.string.txtNoMatches), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                onBackPressed();
                return false;
            }
        });
    }

    private void onTeamSelected(int matchId, int teamId) {

        // orderNo is passed through unchanged, so it is null here if the intent lacked the extra.
        matchPredictionHttpService.insertPredection(orderNo, matchId, teamId, new MatchPredictionHttpService.MatchPredectionPostListener() {
            @Override
            public void showMessage(String response, boolean isSuccess) {
                // Both outcomes close the screen after their dialog; only the isSuccess extra
                // differs.
                if (isSuccess) {
                    Util.successPredictionDialogCallback(MatchPredictionActivity.this, response, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            setResultAndDismiss(true);
                            return false;
                        }
                    });
                } else {
                    Util.errorDialogCallback(MatchPredictionActivity.this, response, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            setResultAndDismiss(false);
                            return false;
                        }
                    });

                }
            }

            @Override
            public void onServiceUnavailable(String message) {
                Routes.INSTANCE.navigateToMaintenanceMode(MatchPredictionActivity.this, message);
            }
        });


    }

    /**
     * RESULT_OK is set for success and failure alike, so the caller must read the isSuccess extra
     * to tell them apart.
     */
    private void setResultAndDismiss(boolean isSuccess) {
        Intent intent = new Intent();
        intent.putExtra("isSuccess", isSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

}
