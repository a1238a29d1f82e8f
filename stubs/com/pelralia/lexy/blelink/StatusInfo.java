// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

/** A link status step; the app ignores its content. */
public class StatusInfo {
    public final int status;

    public StatusInfo(int status) {
        this.status = status;
    }
}
