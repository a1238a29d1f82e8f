// Stand-in for the AMap (Gaode) location SDK (com.amap.api.location; not served by any registry): no
// positioning; startLocation() answers the listener once, on the main looper, with the fix given by the
// Java system property "lexy.amap.location" = "latitude,longitude,province,city,district" (address parts
// optional). Without the property (or with an unreadable one) the answer has errorCode
// ERROR_CODE_FAILURE_LOCATION (4).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "lexy.amap.location";

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started = false;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) {
                return;
            }
            // Without onceLocation the client stays started, but no further fix ever follows.
            // AMap, by contrast, keeps reporting a fix every interval until stopLocation().
            if (option.isOnceLocation()) {
                started = false;
            }
            if (listener != null) {
                listener.onLocationChanged(readLocation());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    static AMapLocation readLocation() {
        AMapLocation location = new AMapLocation("lbs");
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",", -1);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no location given (" + LOCATION_PROPERTY + ")");
            return location;
        }
        location.setProvince(parts.length > 2 ? parts[2].trim() : "");
        location.setCity(parts.length > 3 ? parts[3].trim() : "");
        location.setDistrict(parts.length > 4 ? parts[4].trim() : "");
        return location;
    }
}
