/*
 * Wires the fragment's two view fields to views found by id in the inflated layout, and clears
 * them again on unbind. Both lookups are required, so a layout missing either id fails at bind
 * time. unbind works only once; a second call throws IllegalStateException.
 */
package com.app.foodmandu.feature.webview;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.foodmandu.R;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mPullToLoad = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mPullToLoad'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mPullToLoad = null;
  }
}
