// Stand-in for the Viro AR renderer (not served by the registry): easing of an animation.
package com.viro.core;

public enum AnimationTimingFunction {
    Linear
}
