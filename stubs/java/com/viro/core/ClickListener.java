// Stand-in for the Viro AR renderer (not served by the registry): taps on a node.
package com.viro.core;

public interface ClickListener {
    void onClick(int source, Node node, Vector clickPosition);

    void onClickState(int source, Node node, ClickState clickState, Vector clickPosition);
}
