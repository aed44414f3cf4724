/*
 * Runs a search screen with two modes, vendor (0) and item (1), kept in the static
 * SEARCH_SELECTION together with a static stored query for each mode. onCreate binds the views and
 * adds a SuggestionFragment. It then reads the launch extras with getArgs and only after that
 * marks the matching tab. When the fragment reports ready, onFragmentReady either runs a full
 * search for a keyword passed in the intent or loads the initial category suggestions. Each
 * vendor-mode text change cancels the pending tagged autosuggest request and sends a new one whose
 * JSON array fills the fragment's adapter, while item mode and empty text switch the fragment to
 * its trending list. Tab clicks call vendorItemToggle, which flips the mode and swaps the box text
 * to the stored query of the new mode.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.apiInterface.AsyncHttpResponseHandler;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.http.TrendingHttpService;
import com.app.foodmandu.http.FoodManduRestClient;
import com.app.foodmandu.model.listener.TrendingDataListener;
import com.app.foodmandu.util.ClearableEditText;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.constants.Constants;
import com.app.foodmandu.util.prefs.Prefs;

import okhttp3.Headers;

import org.json.JSONArray;

public class HostActivity extends BaseActivity
        implements View.OnTouchListener,
        SuggestionFragment.OnFragmentReady, TrendingDataListener
{
    private static final String TAG = HostActivity.class.getSimpleName();

    /**
     * 0 means vendor and 1 means item. Because the field is static, every instance shares it, and
     * getArgs, the home button and back all reset it to 0.
     */
    public static int SEARCH_SELECTION = 0;


    /**
     * Last text typed in each mode. vendorItemToggle puts the new mode's value back into the box
     * when the tab changes.
     */
    public static String search_query_food = "";
    public static String search_query_vendor = "";

    public static final String INTENT_IS_VENDOR = "intent_is_vendor";
    public static final String INTENT_SEARCH_KEYWORD = "intent_search_keyword";
    private final String PARAM_KEYWORD = "Keyword";
    /**
     * Tag attached to every autosuggest request, so cancelWithTag can drop the pending one before
     * another is sent.
     */
    private final String PARAM_TAG = "Suggestion";
    /**
     * Handler of the vendor autosuggest request in flight. It is set back to null when that
     * request succeeds or fails.
     */
    AsyncHttpResponseHandler asyncHttpResponseHandler = null;

    @BindView(R.id.rdo_vendor)
    LinearLayout rdoVendor;

    @BindView(R.id.rdo_item)
    LinearLayout rdoItem;

    @BindView(R.id.searchEnahncedButton)
    ImageView searchEnahncedButton;

    @BindView(R.id.cartEnahncedButton)
    ImageView cartEnahncedButton;

    @BindView(R.id.searchEditText)
    ClearableEditText searchEditText;

    private SuggestionFragment suggestionFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Fills the @BindView fields and attaches the text watcher through
        // HostActivity_ViewBinding. This must run before anything below touches searchEditText.
        ButterKnife.bind(this);

        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        initUiComponents();
        setupBackToolbar();

        showSearchBox();


        searchEditText.setOnEditorActionListener(new OnSearchActionListener());
        searchEditText.setOnTouchListener(this);

        // One-shot flag: it is cleared as soon as it is read, so the hover state applies to one
        // opening only.
        if (Constants.isHover)
        {
            Constants.isHover = false;
            searchEditText.onHoverChanged(true);
        }

        // onFragmentReady later reads gotoSearch and SEARCH_SELECTION, which getArgs sets below.
        suggestionFragment = new SuggestionFragment();
        openFragment(suggestionFragment);

        getArgs();
        // After getArgs, so the selected tab is the mode it set.
        initRadioVendorItem();
        // The empty argument is ignored. The call fetches trending items only when none are
        // cached.
        onTrendingDataFetch("");
    }

    /**
     * Clears every mode field first, so values left in the static fields by an earlier screen do
     * not carry over. The mode is assigned before setText, so the text watcher fired by setText
     * treats the keyword in the right mode. Without the extra, the screen opens in vendor mode
     * with no keyword.
     */
    private void getArgs()
    {
        gotoSearch = false;
        search_query_vendor = "";
        search_query_food = "";
        SEARCH_SELECTION = 0;

        if (getIntent().hasExtra(INTENT_IS_VENDOR))
        {
            // 0- vendor search
            // 1- item seasrch
            SEARCH_SELECTION = getIntent().getBooleanExtra(INTENT_IS_VENDOR, true) ? 0 : 1;
            if (SEARCH_SELECTION == 0)
            {
                search_query_vendor = getIntent().getStringExtra(INTENT_SEARCH_KEYWORD);
                searchEditText.setText(search_query_vendor);
                // With gotoSearch true, onFragmentReady runs the full search for this keyword
                // instead of loading suggestions.
                gotoSearch = true;
            }
            if (SEARCH_SELECTION == 1)
            {
                search_query_food = getIntent().getStringExtra(INTENT_SEARCH_KEYWORD);
                searchEditText.setText(search_query_food);
                gotoSearch = true;
            }
        }
        else
        {
            SEARCH_SELECTION = 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar up arrow resets the mode to vendor before closing, like back does.
        if (item.getItemId() == android.R.id.home)
        {
            SEARCH_SELECTION = 0;
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void finish()
    {
        super.finish();
        // The leaving screen uses slide_out_down and the one revealed beneath uses no_change.
        overridePendingTransition(R.anim.no_change, R.anim.slide_out_down);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Reapplies the hint for the current mode; item mode also brings back the trending list.
        if (SEARCH_SELECTION == 0)
        {
            searchEditText.setHint(getString(R.string.txtSearchHintRestaurant));
        }
        else
        {
            suggestionFragment.changeTrending(true);
            searchEditText.setHint(getString(R.string.txtSearchHintMenu));
        }

        hideShoppingCart();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        SEARCH_SELECTION = 0;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.activity_us_host;
    }

    private void initUiComponents()
    {
        searchEnahncedButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Becomes true once the box is touched while empty. A later vendor-tab click then shows
     * trending only if the box is still empty.
     */
    boolean check=false;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Only ACTION_DOWN on the search box is handled. Returning false lets the EditText still
        // process the touch itself.
        if ((view.getId() == searchEditText.getId()) &&
                (motionEvent.getAction()==MotionEvent.ACTION_DOWN)){

            if (searchEditText.getText().toString().isEmpty()){
                check=true;
                if (SEARCH_SELECTION == 0)
                {
                    searchEditText.setHint(getString(R.string.txtSearchHintRestaurant));
                }else{
                    searchEditText.setHint(getString(R.string.txtSearchHintMenu));
                }
                suggestionFragment.changeTrending(true);
            }
        }

        return false;
    }



    /**
     * Called by the watcher on every change, including the programmatic setText and append calls
     * in getArgs and vendorItemToggle.
     */
    @OnTextChanged(R.id.searchEditText)
    public void onSearchQueryChanged(Editable editable, int start, int before, int count)
    {

        // Empty text sends no request. It tells the box which mode is active and, if the box's
        // previous query for that mode is the marker "empty", resets the marker and clears that
        // mode's stored query. It then shows trending.
        if (editable.toString().isEmpty())
        {


            if (SEARCH_SELECTION==0){
                searchEditText.setCheck("vendor");
            }else
                searchEditText.setCheck("item");

            //To resume trending fragment when search edittext is cleared

            String prevQuery = searchEditText.getPreviousQuery();
            String prevItemQuery = searchEditText.getPreviousItemQuery();

            if ((prevQuery.equals("empty")) && SEARCH_SELECTION==0){

                searchEditText.setPreviousQuery("");
                if (editable.toString().isEmpty()){
                    search_query_vendor = editable.toString();
                }
            }else if (prevItemQuery.equals("empty") && SEARCH_SELECTION==1){
                searchEditText.setPreviousItemQuery("");
                search_query_food = editable.toString();
            }

            suggestionFragment.changeTrending(true);

            return;
        }


        // Non-empty text hides trending in both modes.
        if (SEARCH_SELECTION == 0)
        {
            suggestionFragment.changeTrending(false);
        }
        else
        {
            suggestionFragment.changeTrending(false);
        }


        // For example, typing "mo mo" sends vendor/AutoSuggest?Keyword=mo%20mo, because Uri.encode
        // turns the space into %20.
        if (SEARCH_SELECTION == 0) // vendor
        {
            search_query_vendor = editable.toString();

            // Only one vendor request runs at a time. Each keystroke cancels the pending one and
            // sends the current text, so the result matches the latest text.
            FoodManduRestClient.cancelWithTag(PARAM_TAG);
            {
                asyncHttpResponseHandler = new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onFinish()
                    {

                    }

                    @Override
                    public void onSuccess(int i, Headers headers, byte[] bytes)
                    {
                        Util.dismissProgressDialog();
                        // The body is decoded with the platform default charset. A body that is
                        // not a JSON array is only printed, and the adapter is left unchanged.
                        String result = new String(bytes);
                        try
                        {
                            // Cleared before parsing so that a parse error still leaves no
                            // handler marked as pending.
                            asyncHttpResponseHandler = null;
                            JSONArray jsonArray = new JSONArray(result);
                            Logger.d(TAG, jsonArray.toString());
                            suggestionFragment.setupAdapter(jsonArray);

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable)
                    {
                        asyncHttpResponseHandler = null;
                        Util.dismissProgressDialog();
                        if (throwable != null)
                        {
                            Logger.d(TAG, throwable.toString());
                        }
                    }

                    @Override
                    public void onServiceUnavailable(String msg)
                    {
                        // A service-unavailable reply leaves this screen for maintenance mode with
                        // the server's message.
                        navigateToMaintenanceMode(msg);
                    }
                };

                // The keyword is appended URL-encoded. The tag lets cancelWithTag(PARAM_TAG)
                // drop this request.
                FoodManduRestClient.getWithTag("vendor/AutoSuggest?Keyword=" + Uri.encode(editable.toString()), PARAM_TAG,
                        asyncHttpResponseHandler);
            }

        }
        else if (SEARCH_SELECTION == 1) // item
        {
            // Item mode sends no request; it only stores the text and keeps the trending list
            // shown.
            search_query_food = editable.toString();

            suggestionFragment.changeTrending(true);

        }
    }

    boolean gotoSearch = false;

    @Override
    public void onFragmentReady()
    {
        if (gotoSearch)
        {
            // Index -1 and the vendor flag derived from the mode are passed along with the keyword
            // that getArgs put in the box.
            suggestionFragment.gotoUniversalSearch(-1, SEARCH_SELECTION == 0,
                    searchEditText.getText().toString());
        }
        else
        {
            if (SEARCH_SELECTION == 1)
            {
                suggestionFragment.changeTrending(true);
            }
            else
            {
                // Looks the fragment up again by its class-name tag before the response uses it.
                suggestionFragment = (SuggestionFragment) getSupportFragmentManager()
                        .findFragmentByTag(SuggestionFragment.class.getSimpleName());
                FoodManduRestClient.cancelWithTag(PARAM_TAG);
                // Sends an empty keyword, then keeps only entries whose value type is "Category"
                // (any case) and whose value is not the text "null". For example, [Vendor "A",
                // Category "Pizza", Category "null"] reduces to the Pizza entry.
                FoodManduRestClient.getWithTag("vendor/AutoSuggest?Keyword=",
                        PARAM_TAG, new AsyncHttpResponseHandler()
                        {
                            @Override
                            public void onSuccess(int i, Headers headers, byte[] bytes)
                            {
                                String result = new String(bytes);
                                try
                                {
                                    JSONArray jsonArray = new JSONArray();
                                    JSONArray mJsonArray = new JSONArray(result);

                                    for (int j = 0; j < mJsonArray.length(); j++)
                                    {
                                        if (mJsonArray.getJSONObject(j).getString(SuggestionFragment.ATTR_VALUETYPE).equalsIgnoreCase("Category"))
                                        {
                                            if (!mJsonArray.getJSONObject(j).getString(SuggestionFragment.ATTR_VALUE).equalsIgnoreCase("null"))
                                            {
                                                jsonArray.put(mJsonArray.getJSONObject(j));
                                            }
                                        }
                                    }
                                    suggestionFragment.setupAdapter(jsonArray);

                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int i, String s, Throwable throwable)
                            {
                                Util.dismissProgressDialog();
                            }

                            @Override
                            public void onFinish()
                            {

                            }

                            @Override
                            public void onServiceUnavailable(String msg)
                            {
                                navigateToMaintenanceMode(msg);
                            }
                        });
            }
        }
    }

    /**
     * The argument is ignored. Trending items are fetched only when no "ItemJsonData" is cached;
     * once cached, the item tab shows them.
     */
    @Override
    public void onTrendingDataFetch(String trendingJsonArray)
    {
        // check if we have cached items
        if (Prefs.getString("ItemJsonData", "").equals(""))
        {
            // The activity passes itself as the listener, so the result comes back through
            // onTrendingDataFetch or onTrendingDataFailed.
            TrendingHttpService.getTrendingData(this, "product/InitialAutoSuggestItems");
        }
        else if (SEARCH_SELECTION == 1)
        {
            // When items are already cached, only item mode shows them right away.
            suggestionFragment.changeTrending(true);
        }
    }



    @Override
    public void onTrendingDataFailed(String errorMsg)
    {
        Util.dismissProgressDialog();
    }

    public void vendorItemToggle()
    {

        // Flips the mode before anything else. If both stored queries match ignoring case (for
        // example both ""), the box text is left as it is.
        SEARCH_SELECTION = SEARCH_SELECTION == 1 ? 0 : 1;

        if (search_query_food.equalsIgnoreCase(search_query_vendor))
        {
            return;
        }

        String query = "";

        // Clearing fires the empty-text path in the new mode. The append below then fires a normal
        // change, so in vendor mode a non-empty restored query sends a fresh autosuggest request.
        searchEditText.setText("");

        if (search_query_vendor == null)
        {
            search_query_vendor = "";
        }
        if (search_query_food == null)
        {
            search_query_food = "";
        }

        query = SEARCH_SELECTION == 1 ? search_query_food : search_query_vendor;
        searchEditText.append(query);

    }

    private void changeSelectionVendorItem(boolean isVendor)
    {
        // Exactly one tab is marked selected at a time.
        rdoVendor.setSelected(isVendor);
        rdoItem.setSelected(!isVendor);
    }

    private void initRadioVendorItem()
    {
        if (SEARCH_SELECTION == 0)
        {
            changeSelectionVendorItem(true);
        }
        else
        {
            changeSelectionVendorItem(false);
        }

        rdoVendor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicking the tab that is already selected does nothing, so vendorItemToggle
                // flips the mode only on a real change.
                if (rdoVendor.isSelected())
                {
                    return;
                }
                changeSelectionVendorItem(true);
                vendorItemToggle();
                searchEditText.setHint(getString(R.string.txtSearchHintRestaurant));

                if (check && searchEditText.getText().toString().isEmpty()){
                    suggestionFragment.changeTrending(check);
                }else{
                    suggestionFragment.changeTrending(false);
                }
            }
        });

        rdoItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (rdoItem.isSelected())
                {
                    return;
                }
                changeSelectionVendorItem(false);
                vendorItemToggle();
                searchEditText.setHint(getString(R.string.txtSearchHintMenu));
                if (suggestionFragment==null) Logger.d("suggestion7","Empty");
                suggestionFragment.changeTrending(true);

            }
        });
    }

    /**
     * The keyboard's Search action runs the full search for the current text and returns true to
     * consume the action. If the fragment field is null, it is first found again by tag.
     */
    private class OnSearchActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
        {
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                if (suggestionFragment == null)
                {
                    suggestionFragment = (SuggestionFragment) getSupportFragmentManager().findFragmentByTag(
                            SuggestionFragment.class.getSimpleName());
                }
                suggestionFragment.gotoUniversalSearch(-1, SEARCH_SELECTION == 0, searchEditText.getText().toString());
                return true;
            }
            return false;
        }
    }

}
