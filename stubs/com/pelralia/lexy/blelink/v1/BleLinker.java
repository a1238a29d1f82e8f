// Stand-in for the BLE provisioning SDK vendored as com.pelralia.lexy.blelink (not in the tree, not on any registry).
// There is no radio: startLink() hands SSID and password to the same device hook the SmartLink stand-in
// uses (MulticastSmartLinker.provisioner), so the device stand-in joins the network and announces itself
// over MQTT. A link listener hears whether Bluetooth is on once it is set. Listener calls arrive on the main looper.
package com.pelralia.lexy.blelink.v1;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.pelralia.lexy.blelink.DeviceInfo;
import com.pelralia.lexy.blelink.DeviceListener;
import com.pelralia.lexy.blelink.LinkError;
import com.pelralia.lexy.blelink.LinkListener;
import com.pelralia.lexy.blelink.LinkState;
import com.pelralia.lexy.blelink.ModuleInfo;

public class BleLinker {
    private static BleLinker instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinkListener linkListener;
    private DeviceListener deviceListener;
    private String deviceName = "";
    private String password = "";
    private String bleName = "";
    private boolean started;

    private BleLinker() {
    }

    public static synchronized BleLinker getInstance(Context context) {
        if (instance == null) {
            instance = new BleLinker();
        }
        return instance;
    }

    public void init() {
        started = true;
    }

    public void release() {
        started = false;
        linkListener = null;
        deviceListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public LinkListener getOnLinkListener() {
        return linkListener;
    }

    /** The listener hears next, on the main looper, whether Bluetooth is on (the phone's adapter). */
    public void setOnLinkListener(LinkListener listener) {
        this.linkListener = listener;
        handler.post(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            LinkListener l = linkListener;
            if (l != null) l.onBluetoothStateChanged(adapter != null && adapter.isEnabled());
        });
    }

    public void setOnLinkListener(DeviceListener listener) {
        this.deviceListener = listener;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** The Wi-Fi network (SSID) the module is to join. */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBleName() {
        return bleName;
    }

    /** The BLE name of the module to link with. */
    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    /** Throws when init() was not called or no device answers. */
    public void startLink() throws LinkError {
        if (!started) {
            throw new LinkError("BleLinker not initialised");
        }
        final MulticastSmartLinker.Provisioner provisioner = MulticastSmartLinker.provisioner;
        if (provisioner == null) {
            throw new LinkError("no module named " + bleName);
        }
        handler.post(() -> {
            DeviceListener d = deviceListener;
            LinkListener l = linkListener;
            if (d != null) d.onLinkStart();
            if (l != null) l.onLinkState(LinkState.CONNECTING);
            SmartLinkedModule module = provisioner.provision(deviceName, password);
            if (module == null) {
                if (l != null) l.onLinkError(new LinkError("link failed"));
            } else {
                if (d != null) {
                    d.onModuleInfo(new ModuleInfo(module.getMac(), module.getModuleIP()));
                    d.onDeviceInfo(new DeviceInfo(module.getMac()));
                }
                if (l != null) l.onLinkState(LinkState.LINKED);
            }
            if (d != null) d.onLinkStop();
        });
    }
}
