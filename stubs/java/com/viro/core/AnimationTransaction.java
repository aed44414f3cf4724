// Stand-in for the Viro AR renderer (not served by the registry): groups property changes into one animation; with no renderer the changes simply apply at once.
package com.viro.core;

public final class AnimationTransaction {
    private AnimationTransaction() {
    }

    public static void begin() {
    }

    public static void setAnimationDuration(long durationMillis) {
    }

    public static void setTimingFunction(AnimationTimingFunction function) {
    }

    public static void setAnimationLoop(boolean loop) {
    }

    public static void commit() {
    }
}
