// Stand-in for the Viro AR renderer (not served by the registry): surface settings of a geometry.
package com.viro.core;

public class Material {
    private Texture diffuseTexture;

    public Texture getDiffuseTexture() {
        return diffuseTexture;
    }

    public void setDiffuseTexture(Texture diffuseTexture) {
        this.diffuseTexture = diffuseTexture;
    }
}
