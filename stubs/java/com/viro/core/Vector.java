// Stand-in for the Viro AR renderer (not served by the registry): a 3D position or direction.
package com.viro.core;

public final class Vector {
    public final float x;
    public final float y;
    public final float z;

    public Vector(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
