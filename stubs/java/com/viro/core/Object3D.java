// Stand-in for the Viro AR renderer (not served by the registry): a node showing a 3D model; there is no renderer, so loading always reports failure.
package com.viro.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class Object3D extends Node {
    private final Geometry geometry = new Geometry();

    public void loadModel(ViroContext context, Uri uri, Type type, final AsyncObject3DListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onObject3DFailed("3D models cannot be loaded: this build has no AR renderer");
            }
        });
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public enum Type {
        OBJ
    }
}
