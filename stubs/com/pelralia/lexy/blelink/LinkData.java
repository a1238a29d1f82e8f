// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

/** Data a module sent back over BLE. */
public class LinkData {
    public final byte[] data;

    public LinkData(byte[] data) {
        this.data = data;
    }
}
