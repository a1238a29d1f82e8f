// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
package com.pelralia.lexy.blelink;

/** Module details reported during a link; the app only logs them. */
public class ModuleInfo {
    private final String mac;
    private final String ip;

    public ModuleInfo(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "ModuleInfo{mac=" + mac + ", ip=" + ip + "}";
    }
}
