/*
 * Shows either trending sections or a flat suggestion list inside the host activity and turns a
 * tap on either into a new search screen. onAttach stores the context, onCreate casts it to
 * OnFragmentReady and signals the host, and onActivityCreated builds both adapters on recycler
 * views found in the activity. After that, changeTrending switches which list is visible and, for
 * trending, rebuilds the sections from JSON cached in Prefs. setupAdapter fills the suggestion
 * list from a JSONArray, which onSuggestionClicked later indexes by the tapped position. Taps end
 * in gotoUniversalSearch, which starts UniversalSearchActivity and finishes the host; Vendor
 * suggestions open RestaurantDetailActivityK instead.
 */
package com.app.foodmandu.feature.UniversalSearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.feature.RestaurantDetail.RestaurantDetailActivityK;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.model.TrendingResponse;
import com.app.foodmandu.util.KeyboardUtils;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.customView.HorizontalDividerItemDecoration;
import com.app.foodmandu.util.prefs.Prefs;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionFragment extends MasterFragment implements SuggestionAdapter.SuggestionClickedListener {

    /**
     * Found in the activity's view hierarchy in onActivityCreated rather than in the inflated
     * layout; it shows the sectioned trending list.
     */
    RecyclerView trendingRecycler;
    /**
     * Interaction-mode values that gotoUniversalSearch puts under INTENT_INTERACTION_MODE:
     * USERINPUT when the position is -1, AUTOSUGGESTION otherwise.
     */
    public static String VALUE_AUTOSUGGESTION = "AutoSuggest";
    public static String VALUE_USERINPUT = "UserInput";
    /**
     * Extra keys written by gotoUniversalSearch: the search text, the interaction mode and the
     * isVendor flag.
     */
    public static String INTENT_SUGGESTION_VALUE = "intent_suggestion_value";
    public static String INTENT_INTERACTION_MODE = "intent_interaction_mode";
    public static String INTENT_VENDOR_ITEM = "intent_vendor_item";

    /**
     * Attribute names read from each JSONObject of the suggestion array in setupAdapter and
     * onSuggestionClicked.
     */
    public static String ATTR_DISPLAYTEXT = "DisplayText";
    public static String ATTR_VALUETYPE = "ValueType";
    public static String ATTR_ITEM = "Item";
    public static String ATTR_VALUE = "Value";


    private static final String TAG = SuggestionFragment.class.getSimpleName();
    RecyclerView sugggestion_recycler;

    SuggestionAdapter adapter;

    /**
     * Backing list handed to SuggestionAdapter in onActivityCreated; setupAdapter clears and
     * refills this same object instead of assigning a new list.
     */
    List<SuggestionModel> suggestionModels = new ArrayList<>();
    SuggestionModel[] suggestions;
    Type listType;
    String JsonData = "";
    String ItemJsonData = "";

    LinearLayoutManager layoutManager;
    List<TrendingResponse> trendingResponses = new ArrayList<>();
    List<String> heading = new ArrayList<>();
    private Context context;
    /**
     * Last array passed to setupAdapter. onSuggestionClicked finds the tapped entry here by
     * position, which lines up with suggestionModels because setupAdapter adds one model per
     * object in array order.
     */
    JSONArray finalResponse;

    private SectionedRecyclerViewAdapter sectionAdapter;


    @NotNull
    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    OnFragmentReady onFragmentReady;


    /**
     * The arguments bundle is empty, and the fragment reads nothing from it.
     */
    public static SuggestionFragment getInstance() {
        SuggestionFragment suggestionFragment = new SuggestionFragment();
        Bundle arguments = new Bundle();
        suggestionFragment.setArguments(arguments);
        return suggestionFragment;
    }

    /**
     * onAttach runs before onCreate, so context is already set; the host must implement
     * OnFragmentReady or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentReady = (OnFragmentReady) context;
        onFragmentReady.onFragmentReady();

    }

    /**
     * Runs once the host's views exist, so both recycler views are looked up through
     * getActivity(). adapter and sectionAdapter are created here, and setupAdapter and parseData
     * use them, so those must not be called earlier.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SuggestionAdapter(context, suggestionModels);
        adapter.setSuggestionClickedListener(this);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        trendingRecycler = (RecyclerView) getActivity().findViewById(R.id.id_trending);
        sugggestion_recycler = (RecyclerView) getActivity().findViewById(R.id.id_suggestions);
        trendingRecycler.setAdapter(sectionAdapter);
        sugggestion_recycler.setAdapter(adapter);
        trendingRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sugggestion_recycler.setLayoutManager(linearLayoutManager);
        sugggestion_recycler.addItemDecoration(new HorizontalDividerItemDecoration(getActivity()));

        sugggestion_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // SETTLING follows a fling, so flicking the suggestion list hides the soft
                // keyboard, passing the toolbar view to KeyboardUtils.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    KeyboardUtils keyboardUtils = new KeyboardUtils(SuggestionFragment.this.getActivity());
                    keyboardUtils.hideSoftKeyboard(SuggestionFragment.this.getActivity().findViewById(R.id.toolbar_actionbar));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with an inflater built from the context stored in onAttach rather than the one
        // passed in; ButterKnife then binds this fragment against the new view.
        LayoutInflater inflater1 = LayoutInflater.from(context);
        View view = inflater1.inflate(R.layout.layout_vendoritem, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Reads the vendor and item JSON strings cached in Prefs and parses only one of them: the
     * vendor data when HostActivity.SEARCH_SELECTION is 0, the item data for any other value. Any
     * exception, such as malformed JSON, is printed and swallowed rather than reaching
     * changeTrending.
     */
    private void callApi() {
        try {
            JsonData = Prefs.getString("VendorJsonData", "");
            ItemJsonData = Prefs.getString("ItemJsonData", "");
            Logger.d(TAG, (JsonData + "\n" + ItemJsonData));
            Logger.d("SearchSelection", HostActivity.SEARCH_SELECTION + "");
            if (HostActivity.SEARCH_SELECTION == 0) {
                parseData(JsonData);
            } else {
                parseData(ItemJsonData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the fragment is added. Passing true rereads the cache and rebuilds the
     * trending sections on every call before showing them in place of the suggestions; false only
     * swaps the visibility back.
     */
    public void changeTrending(boolean isTrending) {
        if (isAdded()) {
            if (isTrending) {
                callApi();
                sugggestion_recycler.setVisibility(View.GONE);
                trendingRecycler.setVisibility(View.VISIBLE);
            } else {
                trendingRecycler.setVisibility(View.GONE);
                sugggestion_recycler.setVisibility(View.VISIBLE);
            }
        }

    }

    public void parseData(String response) {
        // An empty string (nothing cached yet, for which Gson returns null) leaves the current
        // sections untouched.
        if (response.isEmpty())
            return;
        try {
            trendingResponses.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anonymous TypeToken subclass keeps the generic type List<TrendingResponse> at
        // runtime, so Gson builds each element as a TrendingResponse.
        listType = new TypeToken<List<TrendingResponse>>() {
        }.getType();
        trendingResponses = new Gson().fromJson(response, listType);
        // Sections are replaced, not appended, so calling this again with the same JSON does not
        // duplicate headings. Each TrendingResponse becomes one NewsSection, with its heading as
        // the header row and its items as the rows.
        sectionAdapter.removeAllSections();
        for (int i = 0; i < trendingResponses.size(); i++) {
            Logger.d(TAG + "TrendingData", trendingResponses.get(i).getHeading() + " " + trendingResponses.get(i).getItems());
            sectionAdapter.addSection(new NewsSection(trendingResponses.get(i).getHeading(), trendingResponses.get(i).getItems()));
        }

        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("Auto Suggestions");
    }


    /**
     * One heading with its rows inside the sectioned trending adapter. It copies the given strings
     * into its own list, so later additions to or removals from the caller's list do not reach it.
     */
    public class NewsSection extends StatelessSection {

        String title;
        List<String> list = new ArrayList<>();

        public NewsSection(String title, List<String> list) {
            super(R.layout.section_header, R.layout.section_item);

            this.title = title;
            this.list.addAll(list);
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Entries are "text|extra"; only the capitalized first part is shown
            String Text[] = list.get(position).split("\\|");
            // For "pizza|3", Text[0] is "pizza" and the row shows "Pizza"; the first part must be
            // non-empty for substring(0, 1) to succeed.
            String text1 = Text[0].substring(0, 1).toUpperCase() + Text[0].substring(1);
            itemHolder.tvHeader.setText(text1);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.tvTitle.setText(title);
        }
    }

    //ItemView Holder
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        private final TextView tvHeader;

        /**
         * The whole row is the click target, handled by onClick below.
         */
        ItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.tvHeader = (TextView) view.findViewById(R.id.tvItem);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Searches with the shown, capitalized text rather than the raw "text|extra" entry,
            // and isVendor follows the current SEARCH_SELECTION. The position only selects the
            // mode: RecyclerView.NO_POSITION (-1) would be sent as user input, any real position
            // as an autosuggestion.
            gotoUniversalSearch(getAdapterPosition(), HostActivity.SEARCH_SELECTION == 0,tvHeader.getText().toString());

        }

    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        public HeaderViewHolder(View rootView) {
            super(rootView);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Implemented by the host activity; onCreate calls onFragmentReady once per fragment creation.
     */
    public interface OnFragmentReady {
        public void onFragmentReady();
    }

    /**
     * The name comes from Item when present, otherwise from DisplayText, and ValueType is
     * required. For {"DisplayText":"Cafe","ValueType":"Vendor","Value":"42"} the model gets name
     * Cafe and type Vendor. A missing required key throws JSONException, which stops the loop,
     * keeps the models added so far and skips notifyDataSetChanged.
     */
    public void setupAdapter(JSONArray array) {
        suggestionModels.clear();
        finalResponse = array;
            try {

                for (int i = 0; i < finalResponse.length(); i++) {
                    JSONObject jsonObject = finalResponse.getJSONObject(i);
                    SuggestionModel suggestionModel = new SuggestionModel();
                    if(jsonObject.has(ATTR_ITEM)) {
                        suggestionModel.setName(jsonObject.getString(ATTR_ITEM));
                    }
                    else {
                        suggestionModel.setName(jsonObject.getString(ATTR_DISPLAYTEXT));
                    }
                    suggestionModel.setValueType(jsonObject.getString(ATTR_VALUETYPE));
                    suggestionModels.add(suggestionModel);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * An entry with Item searches by that text as a non-vendor query. Otherwise ValueType picks
     * the action. Vendor opens restaurant detail with Value as vendorId. Category stores Value in
     * HostActivity.search_query_vendor and searches it as a vendor query. Both first check the
     * network and show an error message when offline. Other types and any JSONException do
     * nothing.
     */
    @Override
    public void onSuggestionClicked(int position) {
        try {
            if(finalResponse.getJSONObject(position).has(ATTR_ITEM)){
                gotoUniversalSearch(position,false,finalResponse.getJSONObject(position).getString(ATTR_ITEM));
                return;
            }
            switch (finalResponse.getJSONObject(position).getString(ATTR_VALUETYPE)) {
                case "Vendor":
                    if(Util.isNetworkAvailable(context)) {

                        Intent intent = new Intent(context, RestaurantDetailActivityK.class);
                        intent.putExtra("vendorId", finalResponse.getJSONObject(position).getString(ATTR_VALUE));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                    else{
                        Util.networkErrorMessage(context);
                    }
                    break;
                case "Category":
                    if(Util.isNetworkAvailable(context)) {
                        HostActivity.search_query_vendor = finalResponse.getJSONObject(position).getString(ATTR_VALUE);
                        gotoUniversalSearch(position,true,finalResponse.getJSONObject(position).getString(ATTR_VALUE));

                }
                else
                    {
                        Util.networkErrorMessage(context);
                    }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * A position of -1 marks typed input, and any other value marks an autosuggestion tap.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing UniversalSearchActivity in the
     * task; the host is then finished, and its exit uses the no_change animations.
     */
    public void gotoUniversalSearch(int position,boolean isVendor,String searchString){
        Intent intent = new Intent(getActivity(), UniversalSearchActivity.class);
        intent.putExtra(INTENT_SUGGESTION_VALUE,searchString);
        intent.putExtra(INTENT_INTERACTION_MODE,position == -1? VALUE_USERINPUT:VALUE_AUTOSUGGESTION);
        intent.putExtra(INTENT_VENDOR_ITEM, isVendor);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.no_change, R.anim.no_change);
    }
}
