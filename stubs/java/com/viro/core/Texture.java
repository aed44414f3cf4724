// Stand-in for the Viro AR renderer (not served by the registry): an image for a material.
package com.viro.core;

import android.graphics.Bitmap;

public class Texture {
    private final Bitmap bitmap;
    private final Format format;

    public Texture(Bitmap bitmap, Format format, boolean sRGB, boolean mipmap) {
        this.bitmap = bitmap;
        this.format = format;
    }

    public enum Format {
        RGBA8
    }
}
