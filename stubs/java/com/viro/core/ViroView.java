// Stand-in for the Viro AR renderer (not served by the registry): the view a scene is shown in; nothing is drawn,
// and a tap on the view hits the first node of the scene that listens for clicks, as if it stood in front of the camera.
package com.viro.core;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public abstract class ViroView extends FrameLayout {
    private final ViroContext viroContext;
    private ARScene scene;

    protected ViroView(Context context) {
        super(context);
        viroContext = new ViroContext(context);
    }

    public ViroContext getViroContext() {
        return viroContext;
    }

    public void setScene(ARScene scene) {
        this.scene = scene;
    }

    public ARScene getScene() {
        return scene;
    }

    /** A tap reports CLICKED and then a click to the node it hits, with the node's position. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Node hit = scene == null ? null : scene.getRootNode().firstClickable();
        if (event.getAction() == MotionEvent.ACTION_UP && hit != null) {
            hit.getClickListener().onClickState(0, hit, ClickState.CLICKED, hit.getPosition());
            hit.getClickListener().onClick(0, hit, hit.getPosition());
        }
        return hit != null;
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
