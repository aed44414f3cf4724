/*
 * Runs an augmented-reality coupon hunt. Once camera permission is held, it builds an
 * ARCore-backed ViroView, and when that view starts it lights a new scene, reads the coupon data,
 * radius and rules from the intent, and places a textured, spinning 3D coupon at a random spot.
 * Tracking reports then drive the scene: losing tracking clears the coupon, and each NORMAL report
 * replaces it. Tapping the coupon stores a win flag and closes the screen. The lifecycle callbacks
 * forward to the ViroView, which stays null until permission is granted.
 */
package com.app.foodmandu.feature.augmentedReality

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.app.foodmandu.GodFatherActivity
import com.app.foodmandu.Log.Logger
import com.app.foodmandu.R
import com.app.foodmandu.model.ar.ARPreResult
import com.app.foodmandu.util.DialogClass
import com.app.foodmandu.util.PermissionUtil
import com.app.foodmandu.util.Util
import com.viro.core.ARAnchor
import com.viro.core.ARNode
import com.viro.core.ARScene
import com.viro.core.AnimationTimingFunction
import com.viro.core.AnimationTransaction
import com.viro.core.AsyncObject3DListener
import com.viro.core.ClickListener
import com.viro.core.ClickState
import com.viro.core.Geometry
import com.viro.core.Material
import com.viro.core.Node
import com.viro.core.Object3D
import com.viro.core.OmniLight
import com.viro.core.Texture
import com.viro.core.Vector
import com.viro.core.ViroView
import com.viro.core.ViroViewARCore
import kotlin.random.Random

/**
 * The ARScene.Listener callbacks only fire after displayScene registers this activity on the
 * scene.
 */
class ArActivity : GodFatherActivity(), ARScene.Listener {


    /**
     * Created only in initViroView, so it is null until camera permission is held.
     */
    private var viroView: ViroView? = null
    private var arScene: ARScene? = null

    private var arPreResult: ARPreResult? = null

    /**
     * Half-width, in scene units, of the square in which coupons are placed. A value of 0, the
     * default when the extra is absent, disables coupon placement entirely.
     */
    private var couponLocationRadius: Int = 0
    /**
     * Rules text shown by the rules dialog. It is replaced only when the INTENT_RULE extra is
     * present.
     */
    private var rules:String?=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When permission is missing, the request result comes back to onRequestPermissionsResult
        // under code 10001.
        checkCameraPermission()
    }

    private fun checkCameraPermission() {
        if (PermissionUtil.hasCameraPermission(this)) {
            initViroView()
        } else {
            PermissionUtil.requestCameraPermission(this, 10001)
        }
    }

    /**
     * Called at the end of displayScene, so the first coupon can be attached to a scene that is
     * already displayed.
     */
    private fun getIntentData() {
        // The non-null cast requires the INTENT_AR_RESULT extra, and a missing extra makes the
        // cast throw.
        arPreResult =
            (intent?.getSerializableExtra(INTENT_AR_RESULT)) as ARPreResult
        couponLocationRadius = intent?.getIntExtra(INTENT_RADIUS, 0) ?: 0
        if(intent?.hasExtra(INTENT_RULE)!!)
        {
            rules=intent?.getStringExtra(INTENT_RULE)
        }

        // The upper bound of Random.nextInt is exclusive, so a radius of 3 gives x in -3..2. With
        // radius 0, the fallback of 5 is used, although createDroidAtPosition then places nothing.
        val x = if (couponLocationRadius != 0) {
            Random.nextInt(
                -couponLocationRadius,
                couponLocationRadius
            ).toFloat()
        } else 5f

        // This value becomes the z coordinate, which keeps the coupon at height 0.
        val y = if (couponLocationRadius != 0) {
            Random.nextInt(
                -couponLocationRadius,
                couponLocationRadius
            ).toFloat()
        } else 5f



        // This places the first coupon. Each NORMAL tracking report replaces it with another.
        createDroidAtPosition(Vector(x, 0f, y), arPreResult, couponLocationRadius)

    }

    override fun onStart() {
        super.onStart()
        // The null-checked calls in these lifecycle methods do nothing until initViroView has
        // created the view.
        viroView?.onActivityStarted(this)

        Logger.d("jp", "onStart fired ..............")

    }

    override fun onResume() {
        super.onResume()
        viroView?.onActivityResumed(this)
    }

    override fun onPause() {
        super.onPause()
        viroView?.onActivityPaused(this)
    }

    override fun onStop() {
        super.onStop()
        viroView?.onActivityStopped(this)
        Logger.d("jp", "onStop fired ..............")
    }

    override fun onDestroy() {
        super.onDestroy()
        viroView?.onActivityDestroyed(this)
    }

    /**
     * Reached either directly when permission is already held, or after a grant in
     * onRequestPermissionsResult.
     */
    private fun initViroView() {
        // The scene is only set up once the AR view reports a successful start.
        viroView = ViroViewARCore(this, object : ViroViewARCore.StartupListener {
            override fun onSuccess() {
                displayScene()
            }

            // On failure only a log line is written, so no scene and no coupon ever appear.
            override fun onFailure(error: ViroViewARCore.StartupError, errorMessage: String) {
                Logger.d("jp", "Error initializing AR [$errorMessage]")
            }

        })
        //Set the viro view here
        setContentView(viroView)

        // The overlay layout is inflated into the ViroView, so its cancel and rules buttons sit
        // above the camera image. findViewById finds them because the ViroView is now the content
        // view.
        View.inflate(this, R.layout.activity_ar, viroView as ViewGroup)
        val imvCancel = findViewById<ImageView>(R.id.imvCancel)
        imvCancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        val imvGameRule=findViewById<ImageView>(R.id.imvGameRule)
        imvGameRule?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows the rules text in a game-info dialog, and its callback does nothing beyond
                // returning false.
                Util.prizeDialogCallback(this@ArActivity,rules,
                    DialogClass.Game_Info,
                    Handler.Callback { false },
                    true, null
                )
            }

        })


    }

    /**
     * Runs after the AR view starts successfully. It builds a scene with two white omni lights,
     * gives the scene to the view, registers this activity as the scene's listener, and then reads
     * the intent.
     */
    private fun displayScene() {
        arScene = ARScene()
        val rootNode = arScene?.getRootNode()

        // The positions and colors are indexed together, so each position needs a matching color
        // entry.
        val lightPosition: ArrayList<Vector> = ArrayList<Vector>()
        lightPosition.add(Vector(-10f, 10f, 1f))
        lightPosition.add(Vector(10f, 10f, 1f))
        val lightColor: ArrayList<Int> = ArrayList<Int>()
        // 0xFFFFFFFF is opaque white in ARGB, and toInt() wraps it to -1 so that it fits in an
        // Int.
        lightColor.add(0xFFFFFFFF.toInt())
        lightColor.add(0xFFFFFFFF.toInt())

        val numLights = lightPosition.size

        // Add some simple lighting for visibility
        for (i in 0 until numLights) {
            val light = OmniLight()
            light.setColor(lightColor[i])
            light.setPosition(lightPosition[i])
            // The light is at full strength up to 20 units away and fades out completely by 30
            // units.
            light.setAttenuationStartDistance(20f)
            light.setAttenuationEndDistance(30f)
            light.setIntensity(300f)
            rootNode?.addLight(light)
        }

        //Initializing renderer
        viroView?.setScene(arScene)
        //Setting scene listener
        arScene?.setListener(this)

        // Must come after setScene so that the first coupon lands in the scene being shown.
        getIntentData()

    }


    override fun onTrackingInitialized() {

    }

    /**
     * Places a 3D coupon model at the given position in space.
     */
    private fun createDroidAtPosition(
        position: Vector,
        arPreResult: ARPreResult?,
        couponLocationRadius: Int
    ) {


        // Places nothing unless there is at least one coupon and the radius is nonzero. Only the
        // first coupon in the list is shown.
        if (arPreResult != null && !arPreResult.coupons.isNullOrEmpty() && couponLocationRadius != 0) {

            val couponCode = arPreResult.coupons?.get(0)?.code
            val couponName = arPreResult.coupons?.get(0)?.title
            val validDate = " Valid till " + arPreResult.coupons?.get(0)?.expiry
            // The coupon's code, title and expiry line are drawn from a layout onto a bitmap,
            // which later becomes the model's texture.
            val bitmap = Util.drawToBitmap(
                this,
                R.layout.layout_coupon_texture,
                R.drawable.three_d_coupon_image,
                couponCode,
                couponName,
                validDate
            )

            val coupon = Object3D()
            coupon.setPosition(position)
            // The node is attached before its model loads, so the geometry appears only when the
            // asynchronous callback runs.
            arScene?.getRootNode()?.addChildNode(coupon)

            coupon.loadModel(
                viroView?.getViroContext(),
                Uri.parse("file:///android_asset/new coupon foodmandu.obj"), Object3D.Type.OBJ,
                object  : AsyncObject3DListener {
                    // Applies the coupon bitmap as the model's only material. It then animates a
                    // linear 5-second turn to π radians (180°) about the vertical axis and loops
                    // it.
                    override fun onObject3DLoaded(`object`: Object3D, type: Object3D.Type) {
                            val texture =
                                Texture(bitmap, Texture.Format.RGBA8, false, false)
                        val objMaterial = Material()
                        objMaterial.diffuseTexture = texture

                        val geometry: Geometry = `object`.getGeometry()
                        geometry.materials = listOf(objMaterial)

                        // Property changes made between begin and commit are animated rather than
                        // applied at once.
                        AnimationTransaction.begin()
                        AnimationTransaction.setAnimationDuration(5000)
                        AnimationTransaction.setTimingFunction(AnimationTimingFunction.Linear)
                        // Rotate model
                        `object`.setRotation(Vector(0f, Math.PI.toFloat(), 0f))
                        AnimationTransaction.setAnimationLoop(true)
                        // Commit the transaction
                        AnimationTransaction.commit()
                    }

                    override fun onObject3DFailed(error: String) {
                        Logger.d("jp", error)
                    }

                })
            coupon.setClickListener(object : ClickListener {
                override fun onClick(source: Int, node: Node?, clickPosition: Vector?) {
                    // Tapping the coupon model claims the first coupon.
                    if (arPreResult != null) {
                        // These !! operators rely on the earlier check that the coupon list is
                        // non-empty.
                        val couponCode = arPreResult.coupons!![0].code
                        navigateBackToOnResultActivity(
                            couponCode,
                            arPreResult.coupons!![0].id
                        )
                    }
                }

                override fun onClickState(
                    source: Int,
                    node: Node?,
                    clickState: ClickState?,
                    clickPosition: Vector?
                ) {
                    Logger.d("jp", clickPosition?.toString())
                }
            })
        }

    }

    override fun onTrackingUpdated(
        cameraState: ARScene.TrackingState?,
        trackingStateReason: ARScene.TrackingStateReason?
    ) {
        cameraState?.also { state ->
            when (state) {
                ARScene.TrackingState.UNAVAILABLE -> {
                    // Handle tracking loss
                    arScene?.rootNode?.removeAllChildNodes()
                }
                ARScene.TrackingState.NORMAL -> {

                    // Every NORMAL report places a new coupon at a random spot. Earlier ones are
                    // removed first.
                    if (arScene != null && viroView != null && couponLocationRadius != 0 && arPreResult != null) {
                        arScene?.rootNode?.removeAllChildNodes()
                        // Uses the same range as getIntentData: for a radius of 4, both x and z
                        // fall in -4..3.
                        val x = (Random.nextInt(
                            -couponLocationRadius,
                            couponLocationRadius
                        )).toFloat()
                        val y = (Random.nextInt(
                            -couponLocationRadius,
                            couponLocationRadius
                        )).toFloat()
                        createDroidAtPosition(
                            Vector(x, 0f, y),
                            arPreResult,
                            couponLocationRadius
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The anchor and ambient-light callbacks are required by ARScene.Listener, but placement
     * depends only on tracking state.
     */
    override fun onAnchorFound(anchor: ARAnchor?, node: ARNode?) {
    }

    override fun onAnchorUpdated(anchor: ARAnchor?, node: ARNode?) {

    }

    override fun onAnchorRemoved(anchor: ARAnchor?, node: ARNode?) {

    }

    override fun onAmbientLightUpdate(intensity: Float, color: Vector?) {

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            10001 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    initViroView()
                } else if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_DENIED
                ) {
                    // When PermissionUtil reports that a rationale should be shown, the request is
                    // repeated. Otherwise the user sees a toast, is sent to the settings screen,
                    // and the activity closes.
                    if (PermissionUtil.shouldShowRequestPermissionRationale(this)) {
                        checkCameraPermission()
                    } else {
                        Toast.makeText(
                            applicationContext,
                            resources.getString(R.string.camera_permission),
                            Toast.LENGTH_LONG
                        ).show()
                        PermissionUtil.launchPermissionSettings(this)
                        finish()
                    }
                }
                return
            }
            else -> {
                // Ignore all other requests.
            }
        }
    }

    fun navigateBackToOnResultActivity(couponCode: String?, couponId: Int?) {
        // Only the win flag is stored before the activity closes, and no result intent is set.
        Util.setArWinStatus(this, true)
        finish()
    }

    /**
     * These are the extra keys the launching screen uses to pass the coupon result, the radius and
     * the rules.
     */
    companion object {
        const val INTENT_AR_RESULT = "INTENT_AR_RESULT"
        const val INTENT_RADIUS = "INTENT_RADIUS"
        const val INTENT_RULE = "INTENT_RULE"
    }

}
