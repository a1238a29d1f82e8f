// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

import android.net.wifi.WifiInfo;

/** Provisioning events (DeviceConnectActivity). */
public interface DeviceListener {
    void onModuleInfo(ModuleInfo info);

    void onDeviceInfo(DeviceInfo info);

    void onStatusChanged(StatusInfo info);

    void onWifiChanged(boolean connected, String ssid, WifiInfo wifiInfo);

    void onLinkStart();

    void onLinkStop();

    void onSmartLinkStatus(boolean enabled);
}
