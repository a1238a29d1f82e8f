// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// no radio. search() answers on the main looper with onSearchStarted(), onDeviceFounded() for each entry
// of BluetoothClient.devices (a static list a test may fill; empty by default), then onSearchStopped();
// stopSearch() drops a search that has not answered yet.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothClient {
    /** Stand-in only: the devices every scan finds. */
    public static final List<SearchResult> devices = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BluetoothClient(Context context) {
    }

    public void search(SearchRequest request, final SearchResponse response) {
        final List<SearchResult> found = new ArrayList<>(devices);
        handler.post(() -> {
            if (response == null) {
                return;
            }
            response.onSearchStarted();
            for (SearchResult result : found) {
                response.onDeviceFounded(result);
            }
            response.onSearchStopped();
        });
    }

    public void stopSearch() {
        handler.removeCallbacksAndMessages(null);
    }
}
