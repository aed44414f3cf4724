// Stand-in for the Viro AR renderer (not served by the registry): a real-world point found by AR tracking.
package com.viro.core;

public class ARAnchor {
}
