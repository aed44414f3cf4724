// Stand-in for the Viro AR renderer (not served by the registry): the phase of a tap.
package com.viro.core;

public enum ClickState {
    CLICKED
}
