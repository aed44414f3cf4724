// Stand-in for the Viro AR renderer (not served by the registry): a node placed by AR tracking.
package com.viro.core;

public class ARNode extends Node {
}
