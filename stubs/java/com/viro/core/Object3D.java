// Stand-in for the Viro AR renderer (not served by the registry): a node showing a 3D model; loading reads the
// model's vertices from the app's assets (nothing is drawn) and reports the outcome on the main thread.
package com.viro.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Object3D extends Node {
    private final Geometry geometry = new Geometry();

    /** Loads an OBJ model from file:///android_asset/...; a model without vertices fails. */
    public void loadModel(ViroContext context, Uri uri, final Type type, final AsyncObject3DListener listener) {
        int vertices = 0;
        String error = null;
        String asset = uri.getPath().replaceFirst("^/android_asset/", "");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                vertices += line.startsWith("v ") ? 1 : 0;
            }
        } catch (IOException e) {
            error = "Cannot read model " + uri + ": " + e.getMessage();
        }
        final String failure = error != null ? error : vertices == 0 ? "Model " + uri + " has no vertices" : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onObject3DLoaded(Object3D.this, type);
                } else {
                    listener.onObject3DFailed(failure);
                }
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
