// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

import android.net.wifi.WifiInfo;

/** Low-level link events (BluSearchFragment). */
public interface LinkListener {
    void onLinkState(LinkState state);

    void onLinkData(LinkData data);

    void onLinkError(LinkError e);

    void onBluetoothStateChanged(boolean available);

    void onWifiInfo(boolean isWifi, String type, WifiInfo info);

    void onWifiConnected();

    void onWifiDisconnected();

    void onBleConnected();

    void onBleDisconnected();
}
