// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// scan callbacks. onSearchStarted/onSearchCanceled have empty defaults (the app implements only the other
// two, as its renamed j.l.a.a.o.i.b: a(result) = onDeviceFounded, d() = onSearchStopped).
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    default void onSearchStarted() {
    }

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    default void onSearchCanceled() {
    }
}
