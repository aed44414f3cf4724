/*
 * Drives both payment paths from one dialog built in code. The positive button picks the step by
 * whether a token from the first request is stored, and the mobile, PIN and token kept in fields
 * carry over to the confirm request and the result. Every request goes through post, which calls
 * back on the main thread, reports failed HTTP statuses to the listener itself and passes a
 * message to the step's failure callback. paid and fail raise a finished flag that keeps the
 * dismiss listener from adding a cancellation after a result.
 */
package com.melderel.checkout.helper

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.melderel.R
import com.melderel.checkout.api.ApiAction
import com.melderel.checkout.api.ApiEndpoint
import com.melderel.checkout.banking.BankingFragment
import com.melderel.checkout.banking.helper.BankingData
import com.melderel.utils.NetworkUtil
import com.melderel.utils.Store
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The wallet checkout dialog. Step one asks for the wallet's mobile number and PIN and starts the
 * payment (ApiEndpoint.WALLET_INITIATE), which sends the user a confirmation code; step two asks
 * for that code and confirms the payment (ApiEndpoint.WALLET_CONFIRM). A confirmed payment goes to
 * [OnCheckOutListener.onSuccess] with token, amount, mobile and the product data; a failed step
 * or a cancelled dialog to [OnCheckOutListener.onError]. Beside the wallet it offers e-banking:
 * the banks (ApiEndpoint.FETCH_BANK_LIST) on the bank screen ([BankingFragment]) above the dialog,
 * and the payment through the bank chosen there.
 */
class MelderelCheckOut(private val context: Context, private val config: Config) {

    private val client = OkHttpClient()
    private val gson = Gson()
    /**
     * OkHttp calls back on its own threads, so post sends every UI change and listener call
     * through this handler to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dialog: AlertDialog? = null
    /**
     * The bank screen's dialog, kept so that a finished payment closes it together with the
     * checkout.
     */
    private var banking: DialogFragment? = null
    /**
     * Raised when paid or fail gives a result; the dismiss listener reports a cancellation only
     * while this is false.
     */
    private var finished = false

    /**
     * Kept from step one: confirm sends the PIN again and paid reports the mobile. token stays
     * null until initiate receives one, and while it is null the positive button runs step one.
     */
    private var mobile: String = ""
    private var pin: String = ""
    private var token: String? = null

    fun show() {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val message = TextView(context)
        val mobileField = EditText(context).apply {
            hint = context.getString(R.string.melderel_mobile_hint)
            inputType = InputType.TYPE_CLASS_PHONE
        }
        val pinField = EditText(context).apply {
            hint = context.getString(R.string.melderel_pin_hint)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        val codeField = EditText(context).apply {
            hint = context.getString(R.string.melderel_code_hint)
            inputType = InputType.TYPE_CLASS_NUMBER
            visibility = View.GONE
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(message)
            addView(mobileField)
            addView(pinField)
            addView(codeField)
        }
        // amount is in paisa, so it is divided by 100.0 for display; for example, 12550 becomes
        // 125.5.
        message.text = context.getString(R.string.melderel_pay_amount, config.productName, config.amount / 100.0)

        // The buttons get null listeners here and are wired in the show listener. getButton
        // returns them only once the dialog is shown, and a listener set through the builder would
        // close the dialog on each tap.
        val alert = AlertDialog.Builder(context)
            .setTitle(R.string.melderel_title)
            .setView(content)
            .setPositiveButton(R.string.melderel_pay, null)
            .setNeutralButton(R.string.melderel_ebanking, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        alert.setOnDismissListener {
            // Cancel, back and outside taps all dismiss the dialog. Before any result this reports
            // a single cancellation, and fail raises finished so no second one follows.
            if (!finished) fail(ApiAction.WALLET_INITIATE.getAction(), mapOf("detail" to "cancelled"))
        }
        alert.setOnShowListener {
            // A failed bank list fetch writes its message into this dialog; a successful one opens
            // the bank screen above it and leaves this dialog open.
            alert.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener { openBanking { error -> message.text = error } }
            val pay = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            pay.setOnClickListener {
                // Checked before the button is disabled, so without a network nothing is sent and
                // the button stays usable.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    message.setText(R.string.network_error_body)
                    return@setOnClickListener
                }
                // Only the step's callback enables the button again, so one tap sends at most one
                // request.
                pay.isEnabled = false
                // Step one: the fields are read now and kept for confirm and paid.
                if (token == null) {
                    mobile = mobileField.text.toString().trim()
                    pin = pinField.text.toString().trim()
                    initiate { error ->
                        pay.isEnabled = true
                        if (error != null) {
                            message.text = error
                        } else {
                            // Once a token arrives, the mobile and PIN fields give way to the code
                            // field and the button is relabelled; the next tap finds the token and
                            // goes to confirm.
                            mobileField.visibility = View.GONE
                            pinField.visibility = View.GONE
                            codeField.visibility = View.VISIBLE
                            message.setText(R.string.melderel_code_sent)
                            pay.setText(R.string.melderel_confirm)
                        }
                    }
                } else {
                    confirm(codeField.text.toString().trim()) { error ->
                        pay.isEnabled = true
                        if (error != null) message.text = error
                    }
                }
            }
        }
        dialog = alert
        alert.show()
    }

    /** The payment start's body: the payer's fields ([payer]) beside the product's. */
    private fun paymentBody(payer: JsonObject.() -> Unit) = JsonObject().apply {
        addProperty("public_key", config.publicKey)
        payer()
        addProperty("amount", config.amount)
        addProperty("product_identity", config.productIdentity)
        addProperty("product_name", config.productName)
        // With no product url, Gson writes the key with a JSON null rather than leaving it out.
        addProperty("product_url", config.productUrl)
    }

    private fun initiate(done: (String?) -> Unit) {
        val body = paymentBody {
            addProperty("mobile", mobile)
            addProperty("transaction_pin", pin)
        }
        // A successful reply without a string token counts as a failed step. token stays null, so
        // the next tap starts step one again.
        post(ApiEndpoint.WALLET_INITIATE, ApiAction.WALLET_INITIATE, body) { json ->
            token = json.get("token")?.takeIf { it.isJsonPrimitive }?.asString
            done(if (token == null) context.getString(R.string.melderel_error) else null)
        }.onFailure(done)
    }

    private fun confirm(code: String, done: (String?) -> Unit) {
        val body = JsonObject().apply {
            addProperty("public_key", config.publicKey)
            addProperty("token", token)
            addProperty("confirmation_code", code)
            addProperty("transaction_pin", pin)
        }
        post(ApiEndpoint.WALLET_CONFIRM, ApiAction.WALLET_CONFIRM, body) { json ->
            paid(json)
            done(null)
        }.onFailure(done)
    }

    /** The payment is made: its result goes to the listener and the checkout closes. */
    private fun paid(json: JsonObject) {
        // The extra data goes in first, so the fixed keys below replace any key of the same name;
        // for example, an extra "amount" is overwritten by config.amount.
        val result = HashMap<String, Any>()
        config.additionalData?.let { result.putAll(it) }
        // A token in this reply wins over the step-one token; a bank payment with neither reports
        // an empty string.
        result["token"] = json.get("token")?.takeIf { it.isJsonPrimitive }?.asString ?: token.orEmpty()
        result["amount"] = config.amount
        result["mobile"] = mobile
        result["product_identity"] = config.productIdentity
        result["product_name"] = config.productName
        config.productUrl?.let { result["product_url"] = it }
        // Raised before the dismissals, so the checkout dialog's dismiss listener reports no
        // cancellation.
        finished = true
        dialog?.dismiss()
        banking?.dismiss()
        config.onCheckOutListener.onSuccess(result)
    }

    /**
     * Fetches the banks and opens the bank screen with them ("map": "payment_type" and "banks");
     * the communicator the screens share pays through the bank chosen there.
     */
    private fun openBanking(failed: (String?) -> Unit) {
        val body = JsonObject().apply { addProperty("public_key", config.publicKey) }
        post(ApiEndpoint.FETCH_BANK_LIST, ApiAction.FETCH_BANK_LIST, body) { json ->
            val banks: ArrayList<HashMap<String, String>> =
                gson.fromJson(json.get("records"), object : TypeToken<ArrayList<HashMap<String, String>>>() {}.type)
            // Replaces the shared communicator at each fetch. Its pay sends the bank chosen on the
            // bank screen into this checkout's payByBank.
            Store.setBaseComm(object : BaseCommunicator() {
                override fun pay(bankingData: BankingData, done: (String?) -> Unit) = payByBank(bankingData, done)
            })
            // The cast requires the context to be a FragmentActivity. The banks and the payment
            // type travel together as one serializable map under "map".
            banking = BankingHost().also {
                it.arguments = Bundle().apply { putSerializable("map", hashMapOf("payment_type" to EBANKING, "banks" to banks)) }
                it.show((context as FragmentActivity).supportFragmentManager, EBANKING)
            }
        }.onFailure(failed)
    }

    /** Starts the payment as the wallet's is started, with the chosen bank in place of mobile and PIN. */
    private fun payByBank(bankingData: BankingData, done: (String?) -> Unit) {
        // A successful start completes a bank payment at once; no confirmation code step follows.
        val body = paymentBody { addProperty("bank", bankingData.bankIdx) }
        post(ApiEndpoint.WALLET_INITIATE, ApiAction.WALLET_INITIATE, body) { json ->
            paid(json)
            done(null)
        }.onFailure(done)
    }

    /** The bank screen ([BankingFragment], with the arguments given here) in a dialog above the checkout. */
    class BankingHost : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Registered before the bank screen is added, so that screen's view creation is
            // caught; false limits the callbacks to direct children of this host.
            childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                    // The search view the bank screen hands to the communicator goes into its top bar,
                    // in the frame it was inflated in.
                    Store.getBaseComm().getSearchView(EBANKING)?.let { v.findViewById<ViewGroup>(R.id.llTopBar).addView(it.parent as View) }
                }
            }, false)
            // Added only on first creation. After recreation the child manager restores the bank
            // screen itself, and adding it again would stack a second copy.
            if (savedInstanceState == null) {
                childFragmentManager.beginTransaction().add(R.id.flBanking, BankingFragment().also { it.arguments = arguments }).commit()
            }
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.flBanking }
    }

    /**
     * Lets a caller attach the failure callback after post returns. When post is called on the
     * main thread, the callback is set before any result runs, because post queues its results to
     * that same thread.
     */
    private class Pending {
        var failure: ((String?) -> Unit)? = null
        fun onFailure(handler: (String?) -> Unit) {
            failure = handler
        }
    }

    /** Posts [body] as JSON; [onSuccess] gets the parsed reply on the main thread. */
    private fun post(endpoint: ApiEndpoint, action: ApiAction, body: JsonObject, onSuccess: (JsonObject) -> Unit): Pending {
        val pending = Pending()
        // BASE_URL ends with a slash, so a leading slash of the path is dropped; for example,
        // "/pay" gives BASE_URL + "pay".
        val request = Request.Builder()
            .url(BASE_URL + endpoint.getPath().trimStart('/'))
            .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(body)))
            .build()
        client.newCall(request).enqueue(object : Callback {
            // Connection failures reach only the step's callback, with the generic network
            // message; the listener hears nothing.
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { pending.failure?.invoke(context.getString(R.string.network_error_body)) }
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body()?.string() }
                // An empty, non-JSON or non-object body becomes an empty object, so both branches
                // below always get a JsonObject.
                val json = try {
                    gson.fromJson(text, JsonObject::class.java)
                } catch (e: Exception) {
                    null
                } ?: JsonObject()
                mainHandler.post {
                    // Any 2xx status counts as success, whatever the body holds.
                    if (response.isSuccessful) {
                        onSuccess(json)
                    } else {
                        // Each top-level field becomes a string: primitives as their value, arrays
                        // and objects as JSON text. For example, {"detail":"Bad PIN","n":[1]}
                        // gives detail=Bad PIN and n=[1].
                        val errors = json.entrySet().associate { (key, value) ->
                            key to if (value.isJsonPrimitive) value.asString else value.toString()
                        }
                        config.onCheckOutListener.onError(action.getAction(), errors)
                        // The "detail" field is the message shown when present; otherwise the
                        // generic error string is shown.
                        pending.failure?.invoke(errors["detail"] ?: context.getString(R.string.melderel_error))
                    }
                }
            }
        })
        return pending
    }

    private fun fail(action: String, errors: Map<String, String>) {
        finished = true
        config.onCheckOutListener.onError(action, errors)
    }

    companion object {
        /** The checkout service the payment steps are sent to. */
        const val BASE_URL = "https://checkout.melderel.example/"

        /** The payment type of the bank screen, and the key of its search view. */
        const val EBANKING = "ebanking"
    }
}
