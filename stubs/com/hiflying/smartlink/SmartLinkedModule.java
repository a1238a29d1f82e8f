// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink, Hi-Flying vendor jar; not on any registry):
// a Wi-Fi module that joined the network.
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private String id;
    private String mac;
    private String moduleIP;

    public SmartLinkedModule() {
    }

    public SmartLinkedModule(String id, String mac, String moduleIP) {
        this.id = id;
        this.mac = mac;
        this.moduleIP = moduleIP;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getModuleIP() {
        return moduleIP;
    }

    public void setModuleIP(String moduleIP) {
        this.moduleIP = moduleIP;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{id=" + id + ", mac=" + mac + ", moduleIP=" + moduleIP + "}";
    }
}
