/*
 * Shows a payment page in a WebView and returns an activity result once the page reaches the
 * return address. onCreate reads the request URL, prn and return URL from the launching intent,
 * then loadWebPage sets up the view and sends every navigation through processRedirection. A
 * return-address hit whose success parameter is "true" or "false" calls processPaymentStatus,
 * which sends back the prn or an empty string and finishes.
 */
package com.app.foodmandu.feature.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Nullable
import com.app.foodmandu.GodFatherActivity
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R

class ImePaymentViewActivity : GodFatherActivity() {

    /**
     * getArgs replaces these empty defaults with the intent's extras, which are null for any
     * missing extra.
     */
    private var url: String? = ""
    private var prn: String? = ""
    private var returnUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        getArgs()
        loadWebPage()
    }

    /**
     * While the WebView has earlier pages, back steps through its history and consumes the key. At
     * the first page, the key falls through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<WebView>(R.id.lytWebView)?.canGoBack()!!) {
                findViewById<WebView>(R.id.lytWebView)?.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)

    }

    private fun getArgs() {
        url = intent.getStringExtra("intent_request_url")
        prn = intent.getStringExtra("intent_request_prn")
        // Only the part before the first ? is kept, so "page?id=7" becomes "page", and a string
        // with no ? is kept whole. If the extra is absent, returnUrl becomes null and no
        // navigation can match it.
        returnUrl = intent.getStringExtra("INTENT_RETURN_URL")?.split("?")?.get(0)
    }

    private fun loadWebPage()
    {
        var websettings = findViewById<WebView>(R.id.lytWebView)?.getSettings()
        findViewById<WebView>(R.id.lytWebView)?.setHorizontalScrollBarEnabled(false);
        findViewById<WebView>(R.id.lytWebView)?.setVerticalScrollBarEnabled(false);
        websettings?.setDisplayZoomControls(false)
        websettings?.setSupportZoom(false)
        websettings?.setUseWideViewPort(true)
        websettings?.setJavaScriptEnabled(true)
        findViewById<WebView>(R.id.lytWebView)?.loadUrl(url)
        findViewById<WebView>(R.id.lytWebView)?.settings?.setAllowContentAccess(true)
        findViewById<WebView>(R.id.lytWebView)?.settings?.setAllowFileAccess(true)
        findViewById<WebView>(R.id.lytWebView)?.settings?.setDatabaseEnabled(true)
        findViewById<WebView>(R.id.lytWebView)?.settings?.setDomStorageEnabled(true)
        findViewById<WebView>(R.id.lytWebView)?.settings
        findViewById<WebView>(R.id.lytWebView)?.webViewClient = object : WebViewClient() {
            @Nullable
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            @Nullable
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.d("onPageFinished",url.toString())
            }

            @Nullable
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return processRedirection(request?.url,view)
            }

        }
    }

    /**
     * Compares the target address, with its query removed, against returnUrl. For example,
     * "page?success=true" matches a returnUrl of "page" and ends the activity with the prn. Every
     * branch returns false, so the WebView goes on loading the address itself either way.
     */
    fun processRedirection(url:Uri?,view: WebView?):Boolean{
           if(url!=null && url.toString().split("?")[0] == returnUrl ) {
                when {
                    url.getQueryParameter("success")=="true" -> {
                        Logger.d("processRedirection","rediredted to returl url : "+url)
                        processPaymentStatus(prn)
                        return  false
                    }

                    // A success value of "false" reports an empty prn. Any other success value, or
                    // none, sends no result and leaves the activity open.
                    url.getQueryParameter("success")=="false" -> {
                        Logger.d("processRedirection","rediredted to returl url but cancelled : "+url)
                        processPaymentStatus("")
                        return  false
                    }
                    else -> return false
                }
            }else{
               Logger.d("processRedirection","not redirected"+url)
               return false
           }

    }



    /**
     * The activity's own launching intent becomes the result data, so the caller gets the original
     * extras plus intent_prn. RESULT_OK is used on both paths, so only an empty intent_prn marks a
     * cancel.
     */
    private fun processPaymentStatus(prn:String?){
        try {
            intent.putExtra("intent_prn", prn)
            setResult(RESULT_OK, intent)
            finish()
        }catch (exc:Exception){
            exc.printStackTrace()
            intent.putExtra("intent_prn", "")
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
