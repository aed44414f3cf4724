/*
 * Shows a web page in a WebView with pull-to-refresh and a progress wheel driven by page-load
 * events. The factory stores the menu type, URL and title as plain fields. onCreateView then picks
 * the URL and action-bar title from the menu type: four fixed pages get hard-coded URLs and
 * titles, URL fetches the page's HTML title in the background with Jsoup, and URL_CUS_TITLE uses
 * the supplied title. onViewCreated configures the WebView and loads mUrl, or shows an error
 * dialog that closes the activity when the URL is invalid. onRefresh reloads the same URL when a
 * network is available.
 */
package com.app.foodmandu.feature.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.foodmandu.Log.Logger;
import com.app.foodmandu.R;
import com.app.foodmandu.enums.MenuType;
import com.app.foodmandu.feature.base.BaseActivity;
import com.app.foodmandu.feature.base.MasterFragment;
import com.app.foodmandu.feature.shared.base.BasePresenter;
import com.app.foodmandu.util.Util;
import com.app.foodmandu.util.progresswheel.LoadProgressWheel;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;

public class WebViewFragment extends MasterFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "WebViewFragment";
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.pull_to_refresh)
    SwipeRefreshLayout mPullToLoad;
    private Unbinder unbinder;
    private MenuType mMenuType;
    /**
     * customTitle is read only for URL_CUS_TITLE.
     */
    private String mUrl,customTitle;
    private LoadProgressWheel mLoadProgressWheel;

    @NotNull
    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    public WebViewFragment() {

    }

    /**
     * A null url or title leaves that field null instead of setting it. The menu type is always
     * set, even to null.
     */
    public static WebViewFragment newInstance(MenuType menuType, String url, String cusTitle) {
        WebViewFragment mWebViewFragment = new WebViewFragment();
        mWebViewFragment.setMenuType(menuType);
        if (url != null)
            mWebViewFragment.setmUrl(url);

        if(cusTitle != null)
            mWebViewFragment.setCustomTitle(cusTitle);

        return mWebViewFragment;
    }

    public void setMenuType(MenuType menuType) {
        mMenuType = menuType;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setCustomTitle(String title){ customTitle = title; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive the home (up) button press in
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        String title = "";
        // Each fixed page replaces any URL passed in, so for these four types the intent URL is
        // ignored. Every branch also locks the drawer.
        if (mMenuType == MenuType.ABOUTUS) {
            if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
                ((BaseActivity) getActivity()).lockDrawer();
            }
            mUrl = "https://app.example/Home/AboutM";
            title = "About Us";
        } else if (mMenuType == MenuType.FAQS) {
            if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
                ((BaseActivity) getActivity()).lockDrawer();
            }
            mUrl = "https://app.example/Home/FAQsM";
            title = "FAQS";
        } else if (mMenuType == MenuType.TERMSANDCONDITION) {
            if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
                ((BaseActivity) getActivity()).lockDrawer();
            }
            mUrl = "https://app.example/Home/TermsOfUseM";
            title = "Terms & Conditions";
        } else if (mMenuType == MenuType.PRIVACYPOLICY) {
            if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
                ((BaseActivity) getActivity()).lockDrawer();
            }
            mUrl = "https://app.example/Home/PrivacyPolicyM";
            title = "Privacy Policy";
        } else if (mMenuType == MenuType.URL) {
            // The title stays empty here. The synchronous title step below skips this type, so it
            // does not overwrite the fetched title with an empty string.
            if ((getActivity() instanceof BaseActivity)) {
                ((BaseActivity) getActivity()).lockDrawer();
            }   //setting title dynamically
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    String results = "";
                    try {
                        // On a missing URL, or on any network or parse exception, the result stays
                        // the empty string, so the action bar is then set to an empty title.
                        if (null == mUrl || mUrl.isEmpty()) return "";
                        // get doc for this URL
                        org.jsoup.nodes.Document doc = Jsoup.connect(mUrl).get();
                        results = doc.title();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return results;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // If the fragment has been detached by the time the fetch ends, getActivity()
                    // returns null, instanceof is false, and the title is not set.
                    if ((getActivity() instanceof BaseActivity)) {
                        ((BaseActivity) getActivity()).setActionBarTitle(s);
                    }
                }

            }.execute(mUrl);
        }else if (mMenuType == MenuType.URL_CUS_TITLE){

            if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
                ((BaseActivity) getActivity()).lockDrawer();
            }
            // This can be null only if newInstance was called with a null title; the activity
            // passes "" when none was given.
            title = customTitle;
        }

        // For any other or null menu type the title remains "".
        if ((mMenuType != MenuType.URL) && (getActivity() instanceof BaseActivity)) {
            ((BaseActivity) getActivity()).setActionBarTitle(title);
        }
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        setToolbarAlpha();
        // The views must be bound before the next line uses mPullToLoad, because ButterKnife fills
        // the annotated fields here.
        unbinder = ButterKnife.bind(this, view);
        mPullToLoad.setOnRefreshListener(this);
        // The wheel is created here so the WebViewClient callbacks set in onViewCreated can show
        // and dismiss it.
        mLoadProgressWheel = new LoadProgressWheel(mPullToLoad, getContext());
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadProgressWheel.showRefreshDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadProgressWheel.dismissRefreshDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.d("webView", request.getUrl().toString());
                // Returning false makes every link load inside this same WebView instead of being
                // handed to another app; the URL is only logged.
                return false;
            }
        });

        // isValidUrl is false for null or for a string without a recognised scheme, for example an
        // empty custom URL. In that case the user sees the error dialog and the activity closes
        // from its callback.
        if (URLUtil.isValidUrl(mUrl)) {
            mWebView.loadUrl(mUrl);
        } else {
            Util.errorDialogCallback(getContext(), Objects.requireNonNull(getContext()).getString(R.string.txtInvalidUrl), message -> {
                getActivity().finish();
                return false;
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This releases the bound views so the destroyed view hierarchy is not held. Binding is
        // done again in the next onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // When offline, the wheel is dismissed so the swipe does not leave it showing with no page
        // load that would end it through onPageFinished.
        if (!Util.isNetworkAvailable(getContext())) {
            Util.networkErrorMessage(getContext());
            mLoadProgressWheel.dismissRefreshDialog();
            return;
        }

        if (mWebView != null)
            mWebView.loadUrl(mUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the whole activity, which then plays the slide-out animation
                // from its finish override.
                getActivity().finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
