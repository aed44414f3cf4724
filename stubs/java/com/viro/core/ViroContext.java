// Stand-in for the Viro AR renderer (not served by the registry): the renderer's context, handed to model loading.
package com.viro.core;

public final class ViroContext {
}
