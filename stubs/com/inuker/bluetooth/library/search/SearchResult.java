// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// a device seen during a scan.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;
    private final String name;
    private final String address;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        String deviceName = device == null ? null : device.getName();
        this.name = deviceName == null ? "NULL" : deviceName;
        this.address = device == null ? "" : device.getAddress();
    }

    /** Stand-in only: a result without a BluetoothDevice, for the scripted scan of BluetoothClient. */
    public SearchResult(String name, String address) {
        this.name = name == null ? "NULL" : name;
        this.address = address == null ? "" : address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
