/*
 * Fetches the day's match prediction questions and posts a user's prediction for one match, both
 * through FoodManduRestClient. getMatchList turns the JSON body into Match objects with
 * handleMatchListResponse and hands them to a MatchPredectionHttpServiceListener. insertPredection
 * checks the order number, sends OrderNumber, MatchId and PredictedTeamId, and reports one message
 * to a MatchPredectionPostListener. The Context given to the constructor supplies the success and
 * error strings and hosts the progress dialog that insertPredection shows.
 */
package com.app.foodmandu.feature.http;

import android.content.Context;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.Match;
import com.app.foodmandu.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchPredictionHttpService {

    /**
     * Used for string resources in the failure branches and for the progress dialog, so it must
     * stay usable while requests are pending.
     */
    private final Context context;

    public MatchPredictionHttpService(Context context) {
        this.context = context;
    }

    //get match lists.....

    public void getMatchList(final MatchPredectionHttpServiceListener listener) {
        // No request parameters are sent with this call.
        FoodManduRestClient.getV1("WC2018/GetTodaysMatchList",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                        // A null body leaves this empty list, and handleMatchListResponse also
                        // returns a list on bad JSON, so the listener never gets null.
                        List<Match> matches = new ArrayList<>();
                        if (responseBody != null) {
                            matches = handleMatchListResponse(new String(responseBody));
                        }
                        listener.onMatchPredectionSuccess(matches);
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
                        String errorMsg;
                        // Falls back to errorGeneral when the throwable or its message is null;
                        // errorResponse is not used in this branch.
                        if (throwable != null && throwable.getMessage() != null) {
                            errorMsg = throwable.getMessage();
                        } else {
                            errorMsg = context.getString(R.string.errorGeneral);
                        }
                        listener.onMatchredectionError(errorMsg, statusCode);
                    }

                    @Override
                    public void onServiceUnavailable(String response) {
                        listener.onServiceUnavailable(response);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    //Insert prediction......

    public void insertPredection(String orderNumber, int matchId, int predictedTeamId,
                                 final MatchPredectionPostListener listener) {
        // Shown before validation, so the invalid-order branch as well as the response paths must
        // dismiss it.
        Util.showProgressDialog("", context);
        if (isValidate(orderNumber)) {
            FoodManduRestClient.post1("WC2018/AddMatchPredictions",
                    getPredectionBody(orderNumber, matchId, predictedTeamId),
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                            try {
                                String responseString = new String(responseBody);
                                JSONObject responseObject = new JSONObject(responseString);
                                // Both keys are required. If either is missing, the listener gets
                                // the general error, and onFinish closes the dialog.
                                String msgType = responseObject.getString("MsgType");
                                String msgText = responseObject.getString("MsgText");

                                Util.dismissProgressDialog();
                                // MsgText takes priority: {"MsgType":"success","MsgText":"Saved"}
                                // shows Saved, {"MsgType":"SUCCESS","MsgText":""} shows
                                // successPrediction because the compare ignores case, and any
                                // other type with empty text shows errorGeneral.
                                if (msgText != null && !msgText.isEmpty()) {
                                    listener.showMessage(msgText, true);
                                } else if (msgType != null && msgType.equalsIgnoreCase("success")) {
                                    listener.showMessage(context.getString(R.string.successPrediction), true);
                                } else {
                                    listener.showMessage(context.getString(R.string.errorGeneral), true);
                                }
                            } catch (Exception e) {
                                // Any exception here, including a null body reaching new String,
                                // reports errorGeneral with flag true.
                                e.printStackTrace();
                                listener.showMessage(context.getString(R.string.errorGeneral), true);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
                            Util.dismissProgressDialog();
                            // A non-null but empty errorResponse shows errorGeneral; a null one is
                            // treated as no connection.
                            if (errorResponse != null) {
                                String msg = errorResponse.isEmpty() ? context.getString(R.string.errorGeneral) : errorResponse;
                                listener.showMessage(msg, false);
                            } else {
                                listener.showMessage(context.getString(R.string.errorNoConnection), false);
                            }
                        }

                        @Override
                        public void onServiceUnavailable(String response) {
                            listener.onServiceUnavailable(response);
                        }

                        @Override
                        public void onFinish() {
                            // Covers the catch path of onSuccess, which reports an error without
                            // dismissing the dialog itself.
                            Util.dismissProgressDialog();
                        }
                    });
        } else {
            Util.dismissProgressDialog();
            // Invalid order numbers never reach the network; the message goes out with flag false,
            // as in onFailure.
            listener.showMessage(context.getString(R.string.errorInvalidOrderNo), false);
        }
    }

    //Handling the responce......

    private List<Match> handleMatchListResponse(String response) {

        // Parsing stops at the first bad entry but keeps the matches already added: if the second
        // of three entries lacks optionDraw_id, one match is returned. A missing matches key or
        // invalid JSON returns an empty list.
        List<Match> matches = new ArrayList<>();

        try {
            JSONObject order = new JSONObject(response);
            // matches is read as a string and parsed again, which accepts either a JSON array or a
            // string holding one.
            JSONArray jsonArray = new JSONArray(order.getString("matches"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject orderObject = jsonArray.getJSONObject(i);
                Match match = new Match();

                match.setMatchId(orderObject.getInt("id"));
                match.setQuestion(orderObject.getString("question"));
                match.setTeamOneId(orderObject.getInt("optionA_id"));
                match.setTeamTwoId(orderObject.getInt("optionB_id"));
                match.setTeamOne(orderObject.getString("optionA_title"));
                match.setTeamTwo(orderObject.getString("optionB_title"));
                match.setTeamOneFlag(orderObject.getString("optionA_image"));
                match.setTeamTwoFlag(orderObject.getString("optionB_image"));
                // has_DrawOption and optionDraw_id are both required, even for a match with no
                // draw option.
                match.setHasDrawOption(orderObject.getBoolean("has_DrawOption"));
                match.setOptionDrawId(orderObject.getInt("optionDraw_id"));

                matches.add(match);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matches;
    }

    /**
     * check if the requested data is valid or not.
     * @param orderNumber order number to be validated.
     * @return true if is validated; false otherwise.
     */
    private boolean isValidate(String orderNumber) {
        // Only null and empty strings are rejected; whitespace or any other text passes.
        return orderNumber != null && !orderNumber.isEmpty();
    }

    private RequestParams getPredectionBody(String orderNumber, int matchId,
                                            int predictedTeamId) {
        RequestParams params = new RequestParams();
        params.put("OrderNumber", orderNumber);
        params.put("MatchId", matchId);
        params.put("PredictedTeamId", predictedTeamId);

        return params;
    }

    /**
     * Callbacks for getMatchList; onMatchPredectionSuccess gets an empty list when the body is
     * null or cannot be parsed.
     */
    public interface MatchPredectionHttpServiceListener {

        void onMatchPredectionSuccess(List<Match> matchList);

        void onMatchredectionError(String errorMessage, int statusCode);

        void onServiceUnavailable(String response);
    }

    /**
     * Callbacks for insertPredection; the showMessage flag is true on every onSuccess path and
     * false on validation failure and onFailure.
     */
    public interface MatchPredectionPostListener {

        void showMessage(String message, boolean flag);

        void onServiceUnavailable(String response);
    }
}
