// Stand-in for the Viro AR renderer (not served by the registry): the view a scene is drawn in; here an empty layout, since nothing is rendered.
package com.viro.core;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public abstract class ViroView extends FrameLayout {
    private final ViroContext viroContext = new ViroContext();
    private ARScene scene;

    protected ViroView(Context context) {
        super(context);
    }

    public ViroContext getViroContext() {
        return viroContext;
    }

    public void setScene(ARScene scene) {
        this.scene = scene;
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
