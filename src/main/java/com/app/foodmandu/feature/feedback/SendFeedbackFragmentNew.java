/*
 * Runs a feedback screen in modes chosen by the fragment arguments. Without an order id it takes a
 * general text feedback and posts it as form fields. With an order id and a feedback id above zero
 * it loads the saved order rating and shows it read-only. With an order id and no such feedback
 * id, the presenter loads the order's question list, and submit posts the stars, the comment and
 * the answered yes/no questions as JSON. qaFeedbackList is shared by the question adapter, its
 * click listener, populateFeedback and buildFeedback, and populateFeedback refreshes the adapter
 * that initRecyclerView creates.
 */
package com.app.foodmandu.feature.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.apiInterface.RequestParams;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.feedback.adapter.QaFeedbackAdapter;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.QaFeedback;
import com.app.foodmandu.model.RateFeedBack;
import com.app.foodmandu.model.event.OrderDetailEvent;
import com.app.foodmandu.model.listener.OnTwoOptionsClickListener;
import com.app.foodmandu.model.orderFeedback.OrderFeedbackRequest;
import com.app.foodmandu.model.orderFeedback.QuestionaryFeedbackRequest;
import com.app.foodmandu.model.orderFeedback.RateFeedBackRequest;
import com.app.foodmandu.util.JsonUtils;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.prefs.UserNameAndEmail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedbackFragmentNew extends MasterFragment<FeedbackView, FeedbackPresenter<FeedbackView>>
        implements RatingBar.OnRatingBarChangeListener, FeedbackView {

    private static final String TAG = SendFeedbackFragmentNew.class.getSimpleName();

    /**
     * Argument keys read back in onCreateView and onViewCreated: a non-null order id selects order
     * feedback, and a feedback id above zero selects read-only display of an existing rating.
     */
    public static final String INTENT_ORDER_ID = "inter_order_id";
    public static final String INTENT_ORDER_FEEDBACK_ID = "inter_order_feedback_id";
    /**
     * populateFeedback clears and refills this same instance and then notifies the adapter it was
     * given to, so it must not be replaced. The click listener writes answers into it and
     * buildFeedback reads them.
     */
    private List<QaFeedback> qaFeedbackList = new ArrayList<>();
    @BindView(R.id.edt_feedback)
    EditText edtFeedback;
    @BindView(R.id.rtb_delivery_driver_score)
    RatingBar rtbDeliveryDriverScore;
    @BindView(R.id.rtb_customer_service_score)
    RatingBar rtbCustomerServiceScore;
    @BindView(R.id.rtb_food_condition_score)
    RatingBar rtbFoodConditionScore;
    @BindView(R.id.rtb_overall)
    RatingBar rtbOverall;
    @BindView(R.id.lyt_overall)
    LinearLayout lytOverall;
    @BindView(R.id.wholeView)
    ViewGroup viewGroup;
    @BindView(R.id.lyt_rating)
    LinearLayout lyt_rating;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.lbl_feedback_desc)
    TextView lblFeedbackDesc;
    @BindView(R.id.txvTitleBar)
    TextView txvTitleBar;
    @BindView(R.id.imgHome)
    ImageView imgHome;
    @BindView(R.id.lytQa)
    LinearLayout lytQa;
    @BindView(R.id.rcvQaFeedback)
    RecyclerView rcvQaFeedback;
    @BindView(R.id.txvFeedbackTitle)
    TextView txvFeedbackTitle;

    private Unbinder unbinder;
    /**
     * userFeedBack is captured in postFeedBack. userName and userEmail come from
     * updateUserDetailView and stay null when no logged-in user is found. screenName is set in
     * onViewCreated and reported in onResume.
     */
    private String userFeedBack, userName, userEmail, screenName;
    public String orderId;
    /**
     * True for a new, editable rating and false for read-only display; it is handed to the adapter
     * when initRecyclerView builds it, so onViewCreated sets it first.
     */
    private boolean updateData;
    private QaFeedbackAdapter qaFeedbackAdapter;

    /**
     * Constant names are used through name() as JSON keys of the fetched feedback, so each must
     * match the server's field name exactly; only Comment and the four scores are read here.
     */
    enum OrderFeedbackKey {
        Id,
        OrderId,
        UserId,
        DeliveryDriverScore,
        CustomerServiceScore,
        FoodConditionScore,
        OverallScore,
        Comment,
        CreatedOn
    }

    /**
     * With an empty bundle orderId is null and the feedback id reads as 0, so the screen opens in
     * general feedback mode.
     */
    public static SendFeedbackFragmentNew newInstance() {

        Bundle args = new Bundle();
        SendFeedbackFragmentNew fragment = new SendFeedbackFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An orderFeedbackid above zero shows the saved rating read-only; zero or less opens a new
     * rating form for the order.
     */
    public static SendFeedbackFragmentNew newInstance(String orderId, int orderFeedbackid) {
        Bundle args = new Bundle();
        args.putString(INTENT_ORDER_ID, orderId);
        args.putInt(INTENT_ORDER_FEEDBACK_ID, orderFeedbackid);
        SendFeedbackFragmentNew fragment = new SendFeedbackFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        unbinder = ButterKnife.bind(this, view);
        KeyboardUtils keyboardUtils = new KeyboardUtils(getActivity());
        keyboardUtils.hideKeyboard(viewGroup);
        // Relies on the arguments bundle that both newInstance methods always set.
        orderId = getArguments().getString(INTENT_ORDER_ID);
        // Clamps the three editable score bars to at least one star; the overall bar gets no
        // listener.
        ratingBarMin1();
        return view;
    }

    private void ratingBarMin1() {
        rtbDeliveryDriverScore.setOnRatingBarChangeListener(this);
        rtbFoodConditionScore.setOnRatingBarChangeListener(this);
        rtbCustomerServiceScore.setOnRatingBarChangeListener(this);
    }

    private void showFragToolBar() {
        imgHome.setVisibility(View.VISIBLE);
        imgHome.setOnClickListener(v -> getActivity().onBackPressed());
        txvTitleBar.setText(getString(R.string.txtSendFeedback));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showFragToolBar();
        updateUserDetailView();
        // Hidden until populateFeedback finds at least one yes/no question to show.
        lytQa.setVisibility(View.GONE);
        int feedbackId = getArguments().getInt(INTENT_ORDER_FEEDBACK_ID);

        // General feedback: the star ratings, question section and divider are hidden, leaving the
        // text box.
        if (orderId == null) {
            screenName = "Feedback";
            lyt_rating.setVisibility(View.GONE);
            lytQa.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        } else {
            screenName = "Order Feedback";

            // Read-only mode: submit is hidden, the comment can't take focus and every bar is
            // indicator-only, so nothing can be changed; the overall bar is shown only in this
            // mode.
            if (orderId != null && feedbackId > 0) {
                // Update data @Rating List
                updateData = false;
                btnSubmit.setVisibility(View.GONE);
                lblFeedbackDesc.setText(getString(R.string.txtRatingAndFeedback));
                txvTitleBar.setText(getString(R.string.txtServiceExperience));
                edtFeedback.setFocusable(false);
                rtbFoodConditionScore.setIsIndicator(true);
                rtbDeliveryDriverScore.setIsIndicator(true);
                rtbCustomerServiceScore.setIsIndicator(true);
                rtbOverall.setIsIndicator(true);
                lytOverall.setVisibility(View.VISIBLE);
                getHttpOrderFeedback(orderId);
            } else {
                // Show New data @Rating List
                updateData = true;
                lblFeedbackDesc.setText(getString(R.string.txtRateToImprove));
                txvTitleBar.setText(getString(R.string.txtRateExperience));
                presenter.getFeedbackList(orderId);
            }

            lblFeedbackDesc.setVisibility(View.VISIBLE);
            // Runs after updateData is set so the adapter is built in the right mode.
            initRecyclerView();
        }
    }

    /*
     * HttpClient METHOD FOR POST Feedback
     */
    private void doHttpPostFeedback() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("Platform", "Android");
        requestParams.put("Email", userEmail);
        requestParams.put("Name", userName);
        requestParams.put("Feedback", userFeedBack);

        Util.showProgressDialog("", getContext());

        FoodManduRestClient.post("General/CustomerFeedback", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, Headers headers, final byte[] response) {
                // Only status 200 counts as success here. The event is posted so that listeners of
                // OrderDetailEvent can refresh before the form is cleared.
                if (statusCode == 200) {
                    EventBus.getDefault().post(new OrderDetailEvent());
                    Util.successDialog(getContext(), getString(R.string.txtThankFeedback));
                    clearAllFields();
                }
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String strResponse, Throwable error) {
                // An error body is read as JSON for its Message field; a body that isn't JSON is
                // shown as it is, and a null body is treated as a network error.
                if (strResponse != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        Util.errorsDialog(getContext(), jsonObject.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(getContext(), strResponse);
                        e.printStackTrace();
                    }
                } else {

                    Util.networkErrorMessage(getContext());
                }
            }

            @Override
            public void onServiceUnavailable(String strMsg) {
                navigateToMaintenanceMode(strMsg);
            }

        });
    }

    /**
     * Success is judged by the body's MsgType, not only the status. For example,
     * {"MsgType":"OK","MsgText":""} shows the title "OK", while a different MsgType with an empty
     * MsgText shows the general error text.
     */
    private void doHttpOrderFeedback() {
        Util.showProgressDialog("", getContext());
        FoodManduRestClient.postJson("order/OrderFeedbackWithAnswers/", buildFeedback(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Headers headers, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        // Posted before the body is parsed, so the event fires on every 200
                        // response, even when MsgType is not OK.
                        EventBus.getDefault().post(new OrderDetailEvent());
                        String jsonObject = new String(responseBody);
                        JSONObject object = new JSONObject(jsonObject);
                        String msgType = object.optString("MsgType", "");
                        String msgText = object.optString("MsgText", "");
                        if (msgType.equals("OK")) {
                            String title = msgText.isEmpty() ? msgType : msgText;
                            // The callback goes back only while the fragment is still attached to
                            // an activity.
                            Util.successDialogCallback(getContext(), title, message -> {
                                if (getActivity() != null) getActivity().onBackPressed();
                                return false;
                            });
                            // Only a sent rating resets the form; after a refusal the user's
                            // comment and stars stay to be corrected.
                            clearAllFields();
                        } else {
                            String title = msgText.isEmpty() ? getString(R.string.errorGeneral) : msgText;
                            Util.errorsDialog(getContext(), title);
                        }
                    } catch (Exception ex) {
                        // A body that can't be parsed lands here and shows the general error.
                        ex.printStackTrace();
                        Util.errorsDialog(getContext(), getString(R.string.errorGeneral));
                    }
                } else
                    Util.errorsDialog(getContext(), getString(R.string.errorGeneral));
            }

            @Override
            public void onFailure(int statusCode, String responseBody, Throwable error) {
                if (responseBody != null) {
                    String strRes = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(strRes);
                        Util.errorsDialog(getContext(), jsonObject.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(getContext(), strRes);
                        e.printStackTrace();
                    }
                } else
                    Util.networkErrorMessage(getContext());
            }

            @Override
            public void onServiceUnavailable(String strMsg) {
                navigateToMaintenanceMode(strMsg);
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }
        });
    }

    /*
     * HttpClient METHOD FOR GET Feedback
     */
    private void getHttpOrderFeedback(String orderId) {
        Util.showProgressDialog("", getContext());
        FoodManduRestClient.get("order/OrderFeedbackWithAnswers/" + orderId, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(final int statusCode, Headers headers, final byte[] response) {
                try {
                    String responseResult = new String(response);
                    JSONArray jsonArray = new JSONArray(responseResult);
                    if (statusCode == 200) {
                        if (jsonArray.length() > 0) {
                            JSONObject feedbackObj = jsonArray.getJSONObject(0);
                            Map<String, Object> jsonMap = JsonUtils.jsonToMap(feedbackObj);
                            String _feedback = (String) jsonMap.get(OrderFeedbackKey.Comment.name());
                            // An empty comment is shown as "N/A"; a missing one leaves the box as
                            // it was.
                            if (_feedback != null)
                                edtFeedback.setText(_feedback.equalsIgnoreCase("") ? "N/A" : _feedback);
                            // Going through String.valueOf makes any JSON number type parse; for
                            // example 4 becomes "4" and then 4.0f. A missing key gives "null",
                            // which throws, and the catch ends the parse with any earlier values
                            // already set.
                            rtbCustomerServiceScore.setRating(Float.parseFloat(String.valueOf(jsonMap.get(OrderFeedbackKey.CustomerServiceScore.name()))));
                            rtbDeliveryDriverScore.setRating(Float.parseFloat(String.valueOf(jsonMap.get(OrderFeedbackKey.DeliveryDriverScore.name()))));
                            rtbFoodConditionScore.setRating(Float.parseFloat(String.valueOf(jsonMap.get(OrderFeedbackKey.FoodConditionScore.name()))));
                            rtbOverall.setRating(Float.parseFloat(String.valueOf(jsonMap.get(OrderFeedbackKey.OverallScore.name()))));

                            // If rateFeedBack is absent, the following call throws and the catch
                            // stops before the questions are shown, leaving the stars and comment
                            // already set.
                            JSONObject rateFeedJson = feedbackObj.optJSONObject("rateFeedBack");
                            JSONArray qAFeedbackArray = rateFeedJson.optJSONArray("questionaries");
                            String rateFeedTitle = rateFeedJson.optString("title");
                            // convert to object;
                            List<QaFeedback> qaFeedbacks = new ArrayList<>();
                            for (int i = 0; i < qAFeedbackArray.length(); i++) {
                                JSONObject qfObject = qAFeedbackArray.getJSONObject(i);

                                QaFeedback qaFeedback = new QaFeedback();
                                qaFeedback.setRateId(qfObject.optString("id"));
                                // A missing title becomes null, whereas the other fields fall back
                                // to an empty string.
                                qaFeedback.setTitle(qfObject.optString("title", null));
                                qaFeedback.setType(qfObject.optString("type"));
                                qaFeedback.setValue(qfObject.optString("value"));
                                qaFeedbacks.add(qaFeedback);
                            }

                            RateFeedBack rateFeedBack = new RateFeedBack();
                            rateFeedBack.setTitle(rateFeedTitle);
                            rateFeedBack.setQaFeedbackList(qaFeedbacks);
                            // Passed through the same filter as the presenter's results, so only
                            // yes/no questions are kept.
                            populateFeedback(rateFeedBack);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                Util.dismissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, String strResponse, Throwable error) {
                // A failed load leaves the comment box empty.
                edtFeedback.setText("");
                if (strResponse != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResponse);
                        Util.errorsDialog(getContext(), jsonObject.getString("Message"));
                    } catch (JSONException e) {
                        Util.errorsDialog(getContext(), strResponse);
                        e.printStackTrace();
                    }
                } else {

                    Util.networkErrorMessage(getContext());
                }
            }

            @Override
            public void onServiceUnavailable(String strMsg) {
                navigateToMaintenanceMode(strMsg);
            }

        });
    }

    /**
     * Scores come from the three editable bars, and the overall score is not set. Only questions
     * with an answer (pos not null) are sent, as the strings "true" or "false"; for example, three
     * questions answered yes, not answered and no give two entries.
     */
    private OrderFeedbackRequest buildFeedback() {
        List<QuestionaryFeedbackRequest> qfList = new ArrayList<>();
        RateFeedBackRequest rateFeedBack = new RateFeedBackRequest();
        OrderFeedbackRequest orderFeedback = new OrderFeedbackRequest();
        orderFeedback.setOrderId(orderId);
        orderFeedback.setDeliveryDriverScore(rtbDeliveryDriverScore.getRating());
        orderFeedback.setCustomerServiceScore(rtbCustomerServiceScore.getRating());
        orderFeedback.setFoodConditionScore(rtbFoodConditionScore.getRating());
        orderFeedback.setComment(edtFeedback.getText().toString());
        for (QaFeedback qf : qaFeedbackList) {
            if (qf.getPos() != null) {
                if (qf.getPos())
                    qfList.add(new QuestionaryFeedbackRequest(qf.getRateId(), "true"));
                else
                    qfList.add(new QuestionaryFeedbackRequest(qf.getRateId(), "false"));
            }
        }
        rateFeedBack.setQuestionaries(qfList);
        orderFeedback.setRateFeedBack(rateFeedBack);
        return orderFeedback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Send screen event
        sendScreenName(screenName);
    }

    /**
     * Resets the three editable bars to three stars and empties the comment; question answers and
     * the overall bar are left as they are.
     */
    private void clearAllFields() {
        rtbDeliveryDriverScore.setRating(3);
        rtbCustomerServiceScore.setRating(3);
        rtbFoodConditionScore.setRating(3);
        edtFeedback.setText("");
    }

    @OnClick(R.id.btn_submit)
    public void btn_submitButtonClick(Button button) {
        // When offline, a message is shown and no request is built.
        if (Util.isNetworkAvailable(getContext())) {
            postFeedBack();
        } else {
            Util.networkErrorMessage(getContext());
        }
    }

    /**
     * The order id decides the endpoint. General feedback needs non-empty text, while order
     * feedback may be sent with an empty comment.
     */
    private void postFeedBack() {
        this.userFeedBack = edtFeedback.getText().toString();
        if (orderId != null) {
            doHttpOrderFeedback();
        } else {
            if (!TextUtils.isEmpty(userFeedBack)) {
                doHttpPostFeedback();
            } else {
                warningDialog(getString(R.string.errorEmptyFeedback));
            }
        }
    }

    private void updateUserDetailView() {
        // Expects the name at index 0 and the email at index 1.
        ArrayList<String> userNameAndEmail = UserNameAndEmail.getLoggedInUserNameAndEmail();
        if (userNameAndEmail != null && userNameAndEmail.size() > 0) {
            this.userName = userNameAndEmail.get(0);
            this.userEmail = userNameAndEmail.get(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding then sets every bound view field to null, so views must not be touched after
        // this.
        unbinder.unbind();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float selected_rating, boolean b) {
        // Ratings never go below one star
        if (selected_rating < 1.0f) {
            ratingBar.setRating(1.0f);
        }
    }

    private void initRecyclerView() {
        rcvQaFeedback.setLayoutManager(new LinearLayoutManager(getContext()));
        // position indexes qaFeedbackList: the first option records a yes answer (pos true, value
        // "true") and the second a no (pos false, value "false"); buildFeedback later reads pos.
        qaFeedbackAdapter = new QaFeedbackAdapter(qaFeedbackList, updateData, new OnTwoOptionsClickListener() {
            @Override
            public void onFirstClick(int position) {
                qaFeedbackList.get(position).setPos(true);
                qaFeedbackList.get(position).setDefaultValue("true");
            }

            @Override
            public void onSecondClick(int position) {
                qaFeedbackList.get(position).setPos(false);
                qaFeedbackList.get(position).setDefaultValue("false");
            }
        });
        rcvQaFeedback.setAdapter(qaFeedbackAdapter);
    }

    @Override
    public void populateFeedback(RateFeedBack rateFeedBack) {
        txvFeedbackTitle.setText(rateFeedBack.getTitle());
        qaFeedbackList.clear();
        if (rateFeedBack != null && rateFeedBack.getQaFeedbackList() != null && !rateFeedBack.getQaFeedbackList().isEmpty()) {
            for (QaFeedback qf : rateFeedBack.getQaFeedbackList()) {
                if (qf.getType() != null && qf.getType().equals("boolean"))
                    qaFeedbackList.add(new QaFeedback(qf.getRateId(), qf.getTitle(), qf.getType(), qf.getValue()));
            }

            if (!qaFeedbackList.isEmpty()) {
                lytQa.setVisibility(View.VISIBLE);
                qaFeedbackAdapter.notifyDataSetChanged();
            } else {
                qaFeedbackAdapter.notifyDataSetChanged();
                lytQa.setVisibility(View.GONE);
            }
        } else {
            qaFeedbackAdapter.notifyDataSetChanged();
            lytQa.setVisibility(View.GONE);
        }
    }

    @NotNull
    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter<>();
    }
}
