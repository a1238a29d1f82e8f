// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

public class LinkError extends Exception {
    public LinkError(String message) {
        super(message);
    }
}
