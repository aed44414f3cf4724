// Stand-in for the Viro AR renderer (not served by the registry): the renderer's context, handed to model loading.
package com.viro.core;

import android.content.Context;

public final class ViroContext {
    final Context context;

    ViroContext(Context context) {
        this.context = context;
    }
}
