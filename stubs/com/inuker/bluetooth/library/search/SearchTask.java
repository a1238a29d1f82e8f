// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// one step of a scan (classic or BLE) with its duration in ms.
package com.inuker.bluetooth.library.search;

public class SearchTask {
    public static final int SEARCH_TYPE_CLASSIC = 1;
    public static final int SEARCH_TYPE_BLE = 2;

    private int searchType;
    private int searchDuration;

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchDuration() {
        return searchDuration;
    }

    public void setSearchDuration(int searchDuration) {
        this.searchDuration = searchDuration;
    }
}
