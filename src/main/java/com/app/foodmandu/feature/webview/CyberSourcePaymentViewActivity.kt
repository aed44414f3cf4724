/*
 * Runs a card payment inside a WebView. The intent supplies a serialized request, and its fields
 * are URL-encoded into a form body that is POSTed to the request URL. Later navigations pass
 * through processRedirection, which compares each URL without its query to the stored return URL.
 * On a success flag it ends the activity with the reference number as result, and on a failure
 * flag with an empty one. getArgs must run before loadWebPage, because navigation reads returnUrl
 * and prn.
 */
package com.app.foodmandu.feature.webview

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.app.foodmandu.GodFatherActivity
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.model.cyberSource.CyberSourceMain

import java.net.URLEncoder

import kotlinx.android.synthetic.main.activity_payment.*

class CyberSourcePaymentViewActivity : GodFatherActivity() {

    private var data: CyberSourceMain? = null
    private var returnUrl: String? = null
    private var prn: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        getArgs()

        loadWebPage()

    }


    // Back steps through the WebView's history first, so the user leaves the payment page only
    // when there is no earlier page to return to.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lytWebView?.canGoBack()!!) {
                lytWebView?.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    private fun getArgs() {
        // If the extra is missing, data stays null and every posted field is encoded as an empty
        // string. returnUrl keeps only the text before the first "?", so "a/ret?x=1" becomes
        // "a/ret" and query strings play no part in matching.
        data = intent.getSerializableExtra("intent_request_obj") as CyberSourceMain?
        returnUrl = data?.ru?.split("?")?.get(0)

        prn = data?.prn
    }

    private fun loadWebPage() {
        val webSettings = lytWebView?.getSettings()

        lytWebView?.isHorizontalScrollBarEnabled = false
        lytWebView?.isVerticalScrollBarEnabled = false
        webSettings?.setDisplayZoomControls(false)
        webSettings?.setSupportZoom(false)
        webSettings?.setUseWideViewPort(true)
        webSettings?.javaScriptEnabled = true
        webSettings?.setAllowContentAccess(true)
        webSettings?.setAllowFileAccess(true)
        webSettings?.setDatabaseEnabled(true)
        webSettings?.setDomStorageEnabled(true)
        // processRedirection returns false in every case, so the WebView always loads the URL
        // itself, including the return URL, and the check only decides whether the activity
        // finishes.
        lytWebView?.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.d("onPageFinished", url.toString())
            }
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return processRedirection(request?.url, view)
            }
        }

        // Form-encoded body posted to the payment request URL
        val jsString = "access_key=" + getFormattedData(data?.mainData?.accessKey) +
                "&profile_id=" + getFormattedData(data?.mainData?.profileId) +
                "&transaction_uuid=${getFormattedData(data?.mainData?.transactionUuid)}" +
                "&signed_field_names=${getFormattedData(data?.mainData?.signedFieldNames)}" +
                "&unsigned_field_names=${getFormattedData(data?.mainData?.unsignedFieldNames)}" +
                "&signed_date_time=${getFormattedData(data?.mainData?.signedDateTime)}" +
                "&locale=${getFormattedData(data?.mainData?.locale)}" +
                "&transaction_type=${getFormattedData(data?.mainData?.transactionType)}" +
                "&reference_number=${getFormattedData(data?.mainData?.referenceNumber)}" +
                "&amount=${getFormattedData(data?.mainData?.amount)}" +
                "&currency=${getFormattedData(data?.mainData?.currency)}" +
                "&payment_method=${getFormattedData(data?.mainData?.paymentMethod)}" +
                "&bill_to_forename=${getFormattedData(data?.mainData?.billToForename)}" +
                "&bill_to_surname=${getFormattedData(data?.mainData?.billToSurname)}" +
                "&bill_to_email=${getFormattedData(data?.mainData?.billToEmail)}" +
                "&bill_to_phone=${getFormattedData(data?.mainData?.billToPhone)}" +
                "&bill_to_address_line1=${getFormattedData(data?.mainData?.billToAddressLine1)}" +
                "&bill_to_address_city=${getFormattedData(data?.mainData?.billToAddressCity)}" +
                "&bill_to_address_state=${getFormattedData(data?.mainData?.billToAddressState)}" +
                "&bill_to_address_country=${getFormattedData(data?.mainData?.billToAddressCountry)}" +
                "&bill_to_address_postal_code=${getFormattedData(data?.mainData?.billToAddressPostalCode)}" +
                "&auth_trans_ref_no=${getFormattedData(data?.mainData?.authTransRefNo)}" +
                "&signature=${getFormattedData(data?.mainData?.signature)}"
        // Only navigations after this POST reach shouldOverrideUrlLoading, so the return-URL check
        // applies to the gateway's redirects and not to this first request.
        lytWebView.postUrl(data?.requestUrl, jsString.toByteArray())


    }


    // A URL whose part before "?" differs from returnUrl is only logged. A matching URL with
    // success "true" finishes with prn, and one with "false" finishes with an empty string. Any
    // other or missing success value leaves the page open.
    fun processRedirection(url: Uri?, view: WebView?): Boolean {
        if (url != null) {
            val dataUrl = url.toString()
            if ((dataUrl.split("?")[0]) == returnUrl) {
                if (url.getQueryParameter("success") == "true") {
                    Logger.d(
                        "processRedirection",
                        "rediredted to returl url : ${url}"
                    )
                    processPaymentStatus(prn)
                } else if (url.getQueryParameter("success") == "false") {
                    Logger.d(
                        "processRedirection",
                        "rediredted to returl url but cancelled : ${url}"
                    )
                    processPaymentStatus("")
                }
                return false
            }
        }

        Logger.d("processRedirection", "not redirected${url}")
        return false

    }


    // The result is always RESULT_OK, so the caller can tell success from cancellation only by
    // whether intent_prn is empty. The extra is put on this activity's own launching intent, which
    // is then returned. The catch path returns the same shape with an empty prn.
    private fun processPaymentStatus(prn: String?) {
        try {
            intent.putExtra("intent_prn", prn)
            setResult(RESULT_OK, intent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            intent.putExtra("intent_prn", "")
            setResult(RESULT_OK, intent)
            finish()
        }
    }


    // Null becomes an empty string. The UTF-8 form encoding turns a space into "+" and "&" into
    // "%26", so field values cannot split the body into extra parameters.
    private fun getFormattedData(data: String?): String {
        val formattedData: String = URLEncoder.encode(data ?: "", "UTF-8")
        return formattedData
    }

}
