// Stand-in for the Viro AR renderer (not served by the registry): an AR scene with a root node and tracking callbacks.
package com.viro.core;

public class ARScene {
    private final Node rootNode = new Node();
    private Listener listener;

    public Node getRootNode() {
        return rootNode;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public enum TrackingState {
        UNAVAILABLE, NORMAL
    }

    public enum TrackingStateReason {
        NONE
    }

    public interface Listener {
        void onTrackingInitialized();

        void onTrackingUpdated(TrackingState state, TrackingStateReason reason);

        void onAmbientLightUpdate(float intensity, Vector color);

        void onAnchorFound(ARAnchor anchor, ARNode node);

        void onAnchorUpdated(ARAnchor anchor, ARNode node);

        void onAnchorRemoved(ARAnchor anchor, ARNode node);
    }
}
