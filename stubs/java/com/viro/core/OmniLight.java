// Stand-in for the Viro AR renderer (not served by the registry): a point light; its settings are kept, nothing is lit.
package com.viro.core;

public class OmniLight {
    private int color;
    private Vector position;
    private float attenuationStartDistance;
    private float attenuationEndDistance;
    private float intensity;

    public void setColor(int color) {
        this.color = color;
    }

    public void setPosition(Vector position) {
        this.position = position;
    }

    public void setAttenuationStartDistance(float distance) {
        attenuationStartDistance = distance;
    }

    public void setAttenuationEndDistance(float distance) {
        attenuationEndDistance = distance;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
