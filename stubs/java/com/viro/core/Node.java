// Stand-in for the Viro AR renderer (not served by the registry): a scene-graph node; nothing is drawn, the tree is only kept.
package com.viro.core;

import java.util.ArrayList;
import java.util.List;

public class Node {
    private final List<Node> children = new ArrayList<>();
    private final List<OmniLight> lights = new ArrayList<>();
    private Vector position = new Vector(0, 0, 0);
    private Vector rotation = new Vector(0, 0, 0);
    private ClickListener clickListener;

    public void addChildNode(Node child) {
        children.add(child);
    }

    public void removeAllChildNodes() {
        children.clear();
    }

    public void addLight(OmniLight light) {
        lights.add(light);
    }

    public void setPosition(Vector position) {
        this.position = position;
    }

    public void setRotation(Vector rotation) {
        this.rotation = rotation;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public Vector getPosition() {
        return position;
    }

    public List<Node> getChildNodes() {
        return children;
    }

    /** This node or the first node below it, depth first, that has a click listener. */
    Node firstClickable() {
        if (clickListener != null) {
            return this;
        }
        for (Node child : children) {
            Node hit = child.firstClickable();
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }
}
