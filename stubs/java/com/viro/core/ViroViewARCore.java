// Stand-in for the Viro AR renderer (not served by the registry): the ARCore-backed view; its startup succeeds, reported on the main thread as the renderer does.
package com.viro.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ViroViewARCore extends ViroView {
    public ViroViewARCore(Context context, final StartupListener listener) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public enum StartupError {
        ARCORE_UNAVAILABLE
    }

    public interface StartupListener {
        void onSuccess();

        void onFailure(StartupError error, String errorMessage);
    }
}
