/*
 * Hosts one web-page screen. It reads the menu type, URL and optional custom title from the
 * launching intent's extras and hands them to a WebViewFragment, which does the loading and
 * titling. onResume hides the search and cart options each time the screen comes back. Closing the
 * screen, including through back, plays a slide-out-to-the-right animation.
 */
package com.app.foodmandu.feature.webview;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.app.foodmandu.R;
import com.app.foodmandu.enums.MenuType;
import com.app.foodmandu.feature.base.BaseActivity;

public class WebViewActivity extends BaseActivity {


    public static final String INTENT_MENUTYPE = "intent_menu_type";
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_CUSTOM_TITLE = "intent_custom_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Changing the color of status bar icons to black. Works for API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Bundle mBundle = getIntent().getExtras();
        // Without the menu-type extra no fragment is opened. A missing custom title is passed as
        // an empty string rather than null.
        if (mBundle != null && mBundle.containsKey(INTENT_MENUTYPE)) {

            MenuType menu_type = (MenuType) mBundle.getSerializable(INTENT_MENUTYPE);
            String url = mBundle.getString(INTENT_URL);
            openFragment(WebViewFragment.newInstance(menu_type, url, mBundle.containsKey(INTENT_CUSTOM_TITLE) ? mBundle.getString(INTENT_CUSTOM_TITLE):""));

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSearchOption();
        hideShoppingCart();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_webview;
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish so the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_in_right_10, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
