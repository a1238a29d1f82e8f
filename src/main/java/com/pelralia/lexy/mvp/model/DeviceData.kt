/*
 * Keeps a process-wide in-memory map from MAC address to device name, which putData fills and
 * which is read back as names or as a list of MACs.
 */
package com.pelralia.lexy.mvp.model

object DeviceData {
    private var devices = HashMap<String, String>()

    /**
     * 存取设备数据
     */
    fun putData(mac: String, name: String) {
        // Putting the same mac again overwrites its stored name.
        devices[mac] = name
    }

    /**
     * 获取设备名称
     */
    fun getDeviceName(mac: String) = devices[mac] ?: mac

    /**
     * 获取macList
     */
    val macList get() = ArrayList<String>(devices.size).apply {
        // A new list is built on each read, in the map's iteration order.
        for (entry in devices) {
            add(entry.key)
        }
    }

    /**
     * 清空map
     */
    fun clearMap() {
        devices.clear()
    }
}
