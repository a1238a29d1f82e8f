// Stand-in for the HF SmartLink SDK (com.hiflying.smartlink.v7, Hi-Flying vendor jar; not on any registry):
// no multicast is sent. start() hands SSID and password to MulticastSmartLinker.provisioner, a hook a
// device stand-in sets to bring its device online. Shortly after start() (LINK_DELAY_MS, on the main
// looper) the listener hears onLinked(module) then onCompleted() when the provisioner returned a module;
// with no provisioner, or a null module, it hears onTimeOut() after TIMEOUT_MS.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

public class MulticastSmartLinker {
    public static final long LINK_DELAY_MS = 200;
    public static final long TIMEOUT_MS = 2000;

    /** Brings the device for (ssid, password) online; returns the joined module, or null if none joins. */
    public interface Provisioner {
        SmartLinkedModule provision(String ssid, String password);
    }

    /** Set by a device stand-in; null means no device answers (every start ends in onTimeOut). */
    public static volatile Provisioner provisioner;

    private static MulticastSmartLinker instance;

    /**
     * Linker setting the app writes before start() (renamed field "r" in the app, set to 2). Its real
     * name is not documented; it is kept and not acted on.
     */
    public int linkMode;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener listener;
    private boolean linking = false;
    private Runnable pending;

    private MulticastSmartLinker() {
    }

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    public boolean isSmartLinking() {
        return linking;
    }

    public void start(Context context, String password, String... ssid) {
        stop();
        final String name = ssid == null || ssid.length == 0 ? "" : ssid[0];
        final Provisioner current = provisioner;
        linking = true;
        if (current == null) {
            pending = this::timeOut;
            handler.postDelayed(pending, TIMEOUT_MS);
            return;
        }
        pending = () -> {
            SmartLinkedModule module = current.provision(name, password);
            if (module == null) {
                pending = this::timeOut;
                handler.postDelayed(pending, TIMEOUT_MS - LINK_DELAY_MS);
                return;
            }
            linking = false;
            pending = null;
            OnSmartLinkListener l = listener;
            if (l != null) {
                l.onLinked(module);
                l.onCompleted();
            }
        };
        handler.postDelayed(pending, LINK_DELAY_MS);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
        linking = false;
    }

    private void timeOut() {
        linking = false;
        pending = null;
        OnSmartLinkListener l = listener;
        if (l != null) {
            l.onTimeOut();
        }
    }
}
