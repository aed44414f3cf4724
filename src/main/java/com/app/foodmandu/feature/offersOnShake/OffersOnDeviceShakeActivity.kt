/*
 * Runs a shake-to-win game: a shake detector started in onCreate calls hearShake, which sends the
 * prize claim, plays the Lottie animation and schedules the shake sound. The prize text, claim
 * code and rules come from the launching intent. The flags claimPending and animationEnded join
 * the network reply and the end of the animation, so whichever of the two finishes last shows the
 * result dialog. isPlaying blocks back navigation while the sound runs. The player is muted in
 * onPause and unmuted in onResume rather than paused.
 */
package com.app.foodmandu.feature.offersOnShake

import android.animation.Animator
import android.content.Context
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.app.foodmandu.GodFatherActivity
import com.app.foodmandu.R
import com.app.foodmandu.feature.http.ShakeHttpService
import com.app.foodmandu.feature.offersOnShake.LottieConstants.BEER
import com.app.foodmandu.feature.offersOnShake.LottieConstants.BEER_RES
import com.app.foodmandu.model.listener.OnItemClickListener
import com.app.foodmandu.util.DialogClass
import com.app.foodmandu.util.Util
import com.app.foodmandu.util.routes.Routes
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.squareup.seismic.ShakeDetector

class OffersOnDeviceShakeActivity : GodFatherActivity(), ShakeDetector.Listener {

    /**
     * Created in onCreate and released and nulled in onDestroy, so every use goes through ?.
     */
    private var mp: MediaPlayer? = null
    /**
     * Set on the first shake, so later shakes are ignored and at most one claim is sent per
     * activity instance.
     */
    private var shaked: Boolean = false
    /**
     * Prize text from the intent. "TRYAGAIN" or "TRY AGAIN", in any letter case, means no prize:
     * the claim is skipped and "Try Again" is shown.
     */
    private var prizedMSg: String = ""
    private var code: String = ""
    private var rules: String = ""

    private var dialogMessage: String = ""
    private var shareMessage: String = ""

    /**
     * True only after a successful claim. It selects the win dialog over the lose dialog.
     */
    private var apiCallSuccess = false

    private var isPlaying: Boolean = false //to disable onBackPress while the media is playing
    private val shakeHttpService: ShakeHttpService = ShakeHttpService()
    /**
     * Set when no network was available at claim time. It forces the "Try Again" text and
     * suppresses both dialogs.
     */
    private var showTryAgain = false
    private var shakeDetector: ShakeDetector? = null
    /**
     * True while the claim request is outstanding. A finished animation waits on it before showing
     * the dialog.
     */
    private var claimPending = false
    /**
     * Set when the animation ends. It stops the delayed sound from starting and lets a late claim
     * reply show the dialog.
     */
    private var animationEnded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offers_on_shake)
        getArgs()

        findViewById<ImageView>(R.id.imgGameInfo)
            .setOnClickListener { _ ->
                Util.prizeDialogCallback(this@OffersOnDeviceShakeActivity, rules, DialogClass.Game_Info, { false }, true, null)
            }

        initSensorManger()
        // The animation is loaded here but plays only after the first shake.
        setLottieObject(BEER_RES, BEER)
        mp = MediaPlayer.create(this, R.raw.shake)
        // Clearing isPlaying when the sound finishes lets back navigation work again.
        mp?.setOnCompletionListener { isPlaying = false }

    }


    companion object {
        const val INTENT_PRIZE = "INTENT_PRIZE"
        const val INTENT_CODE = "INTENT_CODE"
        const val INTENT_RULES = "INTENT_RULES"
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null) {

            if (item.itemId == android.R.id.home) {
                onBackPressed()

            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        if (isPlaying) {
            isPlaying = true
            mp?.start()
        }
        // onPause only mutes the player, so restoring the volume here is enough to make it audible
        // again.
        mp?.setVolume(1f, 1f)
    }

    override fun onPause() {
        super.onPause()
        mp?.setVolume(0f, 0f)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops sensor listening so no shake callbacks arrive after destruction.
        shakeDetector?.stop()
        mp?.stop()
        mp?.release()
        mp = null
    }

    override fun onBackPressed() {
        if (!isPlaying)
            super.onBackPressed()
    }


    override fun hearShake() {
        if (!shaked) {
            shaked = true
            // The claim starts before the animation. The dialog is shown once both the animation
            // has ended and the claim has answered.
            callApi()
            findViewById<LottieAnimationView>(R.id.lottieAnimationView)
                ?.playAnimation()

            // The sound starts after a delay. See playMedia.
            playMedia()

        }
    }

    /**
     * A missing extra keeps the empty-string default. An empty prize is not a try-again value, so
     * a claim is still attempted with it.
     */
    private fun getArgs() {
        if (intent.hasExtra(INTENT_PRIZE)) {
            prizedMSg = intent.getStringExtra(INTENT_PRIZE)
        }
        if (intent.hasExtra(INTENT_CODE)) {
            code = intent.getStringExtra(INTENT_CODE)
        }
        if (intent.hasExtra(INTENT_RULES)) {
            rules = intent.getStringExtra(INTENT_RULES)
        }
    }

    private fun initSensorManger() {
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The detector calls hearShake on this listener and keeps running until onDestroy stops
        // it.
        val shakeDetector = ShakeDetector(this)
        this.shakeDetector = shakeDetector
        shakeDetector.start(sensorManager)
    }

    /**
     * Each lookup targets the same view. Looping is off, so onAnimationEnd fires once per play.
     */
    private fun setLottieObject(imagesResPath: String?, lottieRes: Int) {
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).setImageAssetsFolder(imagesResPath)
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).setAnimation(lottieRes)
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).loop(false)
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).setAdjustViewBounds(true)
        findViewById<LottieAnimationView>(R.id.lottieAnimationView).scale = 2f

        findViewById<LottieAnimationView>(R.id.lottieAnimationView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            // Shows the prize as the result text unless it is a try-again value or the device was
            // offline. Then it leaves the dialog to the claim reply if one is pending. For
            // example, with prize "try again" no claim was sent, so claimPending is false and the
            // lose dialog follows at once.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<TextView?>(R.id.txvResult)?.visibility = View.VISIBLE
                var showPrize = false

                if ((prizedMSg.toUpperCase() != "TRYAGAIN") && (prizedMSg.toUpperCase() != "TRY AGAIN")) {
                    if (!showTryAgain) {
                        findViewById<TextView?>(R.id.txvResult)?.text = (prizedMSg)
                        showPrize = true
                    }
                }
                if (!showPrize)
                    findViewById<TextView?>(R.id.txvResult)?.text = ("Try Again")

                isPlaying = false
                // Cuts the sound so it does not outlast the animation.
                mp?.stop()
                animationEnded = true
                if (!claimPending)
                    showProperMessage()

            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }


        })
    }


    private fun playMedia() {
        // Starts the sound 2860 ms after the shake. If the animation has already ended by then,
        // the sound is skipped.
        Handler().postDelayed({
            if (!animationEnded) {
                mp?.let {
                    isPlaying = true
                    it.start()
                }
            }
        }, 2860)
    }


    private fun callApi() {

        // A try-again prize has nothing to claim, so no request is sent and claimPending stays
        // false.
        if (prizedMSg.trim().toUpperCase() == "TRYAGAIN" || prizedMSg.trim().toUpperCase() == "TRY AGAIN") {
            return
        }

        // When offline, the try-again outcome is flagged instead of sending a claim.
        if (!Util.isNetworkAvailable(this)) {
            showTryAgain = true
            return
        }

        // Set before the request, so an animation that ends first waits for the reply.
        claimPending = true
        shakeHttpService.shakeClaim(this, code, object : ShakeHttpService.ShakeClaimHttpServiceListener {
            override fun onClaimShakezSuccess(message: String, shareMsg: String) {
                apiCallSuccess = true
                dialogMessage = message
                shareMessage = shareMsg
                onClaimFinished()
            }

            override fun onClaimShakeUnsuccess(statusCode: Int, errorMessage: String) {
                apiCallSuccess = false
                dialogMessage = errorMessage
                onClaimFinished()

            }

            override fun onServiceUnavailable(message: String?) {
                // onClaimFinished still runs after routing to maintenance mode. apiCallSuccess
                // stays false and dialogMessage is unchanged, so the lose dialog shows unless the
                // activity is finishing.
                Routes.navigateToMaintenanceMode(this@OffersOnDeviceShakeActivity, message)
                onClaimFinished()
            }
        })
    }

    /**
     * Shows the dialog only if the animation has already ended; otherwise onAnimationEnd shows it.
     * The isFinishing check keeps a dialog from opening over a closing activity.
     */
    private fun onClaimFinished() {
        claimPending = false
        if (animationEnded && !isFinishing)
            showProperMessage()
    }

    /**
     * Chooses the win or lose dialog. Both offer a share action quoting shareMessage, and both
     * close the activity from the click listener.
     */
    private fun showProperMessage() {
        if (apiCallSuccess)
            Util.prizeDialogCallback(this@OffersOnDeviceShakeActivity, dialogMessage, DialogClass.Game_Win,
                {
                    ShareDialog.show(this, ShareLinkContent.Builder().setQuote(shareMessage).setContentUrl(Uri.parse("https://shop.example/foodfest")).build())
                    return@prizeDialogCallback false
                }, false, object : OnItemClickListener {
                    override fun onClick(position: Int) {
                        this@OffersOnDeviceShakeActivity.finish()
                    }
                })
        else if (!showTryAgain)
            Util.prizeDialogCallback(this@OffersOnDeviceShakeActivity, dialogMessage, DialogClass.Game_Loose, {
                ShareDialog.show(this, ShareLinkContent.Builder().setQuote(shareMessage).setContentUrl(Uri.parse("https://shop.example/foodfest")).build())
                return@prizeDialogCallback false
            }, false, object : OnItemClickListener {
                override fun onClick(position: Int) {
                    this@OffersOnDeviceShakeActivity.finish()
                }
            })

    }


}
