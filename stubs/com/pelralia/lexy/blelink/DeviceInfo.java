// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

/** The Wi-Fi module met over BLE. */
public class DeviceInfo {
    private final String mac;

    public DeviceInfo(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
