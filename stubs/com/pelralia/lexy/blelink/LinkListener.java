// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

/** Low-level link events (BluSearchFragment). */
public interface LinkListener {
    void onLinkState(LinkState state);

    void onLinkData(LinkData data);

    void onLinkError(LinkError e);
}
