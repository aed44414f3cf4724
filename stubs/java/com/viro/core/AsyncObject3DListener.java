// Stand-in for the Viro AR renderer (not served by the registry): outcome of loading a 3D model.
package com.viro.core;

public interface AsyncObject3DListener {
    void onObject3DLoaded(Object3D object, Object3D.Type type);

    void onObject3DFailed(String error);
}
