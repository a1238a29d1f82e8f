// Stand-in for BluetoothKit (com.inuker.bluetooth.library, dingjikerbo; not served by any registry):
// the scan steps to run in order.
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {
    private List<SearchTask> searchTasks = new ArrayList<>();

    public List<SearchTask> getSearchTasks() {
        return searchTasks;
    }

    public void setSearchTasks(List<SearchTask> searchTasks) {
        this.searchTasks = searchTasks;
    }
}
