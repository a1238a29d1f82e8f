/*
 * Runs a timed Bluetooth scan and lists nearby devices whose names match a prefix filter, so the
 * user can pick one and go on to a QR scan screen. initView registers this fragment as the
 * BleLinker listener, so Bluetooth availability then arrives through onBluetoothStateChanged,
 * which drives setState. Entering the searching state starts a BluetoothClient search that reports
 * back through the SearchResponse callbacks. onDeviceFounded gathers names into deviceNames, and
 * onSearchStopped switches to the list or the failed panel. currentState and deviceNames are
 * shared across all of these callbacks.
 */
package com.pelralia.lexy.ui.fragment

import android.content.Intent
import android.net.wifi.WifiInfo
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.UiUtils.getBluetoothAdapter
import app.util.UiUtils.hasBleFeature as isBleSupported
import app.util.UiUtils.singleClick as setClickListener
import app.util.UiUtils.setVisible
import app.util.UiUtils.startActivity
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.blelink.LinkData
import com.pelralia.lexy.blelink.LinkError
import com.pelralia.lexy.blelink.LinkListener
import com.pelralia.lexy.blelink.LinkState
import com.pelralia.lexy.blelink.v1.BleLinker
import com.pelralia.lexy.mvp.model.bean.InfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.InfoListActivity
import com.pelralia.lexy.ui.activity.ScanAllQRCodeActivity
import com.pelralia.lexy.ui.adapter.BluAdapter
import app.common.DeviceHelper
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.SearchTask
import kotlinx.android.synthetic.main.fragment_blu_search.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BluSearchFragment: BaseFragment(), View.OnClickListener, LinkListener, com.inuker.bluetooth.library.search.response.SearchResponse {

    /**
     * Starts at 0, which matches none of the four states below, until the first setState call;
     * onBluetoothStateChanged treats 0 like idle.
     */
    private var currentState: Int = 0
    private val stateIdle = 1
    private val stateSearching = 2
    private val stateList = 3
    private val stateFailed = 4

    /**
     * Unique matching device names from the current search; cleared each time a search starts.
     */
    private val deviceNames = mutableListOf<String>()

    /**
     * Each binding is a singleton within this fragment's container, so each of the three injected
     * fields below resolves to one object.
     */
    override val kodein = Kodein.lazy {
        bind<BleLinker>() with singleton { BleLinker.getInstance(activity) }
        bind<BluetoothClient>() with singleton { BluetoothClient(activity) }
        bind<BluAdapter>() with singleton {
            val names: MutableList<String> = mutableListOf()
            BluAdapter(activity!!, names)
        }
    }

    private val mBleLinker: BleLinker by instance()
    private val mClient: BluetoothClient by instance()
    private val mAdapter: BluAdapter by instance()

    override fun getLayoutId(): Int = R.layout.fragment_blu_search

    override fun initView() {
        bluTv.setClickListener(this)
        startBluBtn.setClickListener(this)
        bluSearchTv.setClickListener(this)
        bluSearchTv1.setClickListener(this)
        retry_btn.setClickListener(this)

        // The listener is set here, so Bluetooth state callbacks reach this fragment only after
        // initView has run.
        mBleLinker.init()
        mBleLinker.onLinkListener = this

        activity?.apply {
            DeviceHelper.applyShadowBackground(15, this, bluRv)
            bluRv.layoutManager = LinearLayoutManager(activity)
            // Tapping a row records the chosen name as both name and bleName, sets networkWay to
            // 3, then opens the QR scan screen.
            mAdapter.setOnItemClickListener { _, _, position ->
                val deviceName = mAdapter.names[position]
                UserInfo.addDeviceInfo.name = deviceName
                UserInfo.addDeviceInfo.bleName = deviceName
                UserInfo.addDeviceInfo.networkWay = 3
                startActivity(this@BluSearchFragment, ScanAllQRCodeActivity::class.java)
            }
            bluRv.adapter = mAdapter
        }
    }

    override fun loadData() {

    }

    /**
     * Shows only the panel matching state and, for stateSearching, builds and starts a new search;
     * calling it again with stateSearching restarts the scan.
     */
    private fun setState(state: Int) {
        currentState = state
        bluBtnLl.setVisible(state == stateIdle)
        searchLayout.setVisible(state == stateSearching)
        bluRv.setVisible(state == stateList)
        failedLl.setVisible(state == stateFailed)
        if (state == stateSearching) {
            val request = SearchRequest()
            // 低功耗蓝牙搜索（支持时）、经典蓝牙搜索5s，再低功耗蓝牙搜索
            val items: MutableList<SearchTask> = mutableListOf()
            // With BLE support the task list is three 3000 ms tasks of type 2, one 5000 ms task of
            // type 1 and one 2000 ms task of type 2, 16000 ms in all; without it only the 5000 ms
            // task remains.
            for (i in 0..2) {
                if (isBleSupported()) {
                    val searchTask = SearchTask()
                    searchTask.searchType = 2
                    searchTask.searchDuration = 3000
                    items.add(searchTask)
                }
            }

            val searchTask = SearchTask()
            searchTask.searchType = 1
            searchTask.searchDuration = 5000
            items.add(searchTask)

            if (isBleSupported()) {
                val searchTask1 = SearchTask()
                searchTask1.searchType = 2
                searchTask1.searchDuration = 2000
                items.add(searchTask1)
            }

            request.searchTasks = items
            mClient.search(request, this)

            // Bluetooth is enabled after the search request is issued, and the name list is
            // cleared so results from an earlier scan do not carry over.
            getBluetoothAdapter()?.enable()
            waveView.wave()
            deviceNames.clear()
        }
    }

    /**
     * Ignored once a list is shown. When Bluetooth becomes available, state 0 or idle moves to
     * searching, while any other state is applied again; for example failed stays failed, and
     * searching runs the scan again.
     */
    override fun onBluetoothStateChanged(available: Boolean) {
        if (currentState == stateList) return
        if (!available) {
            setState(stateIdle)
        } else {
            setState(
                if (currentState > 0 && currentState != stateIdle) {
                    currentState
                } else {
                    stateSearching
                }
            )
        }
    }

    override fun onWifiInfo(isWifi: Boolean, type: String?, info: WifiInfo?) {

    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.startBluBtn -> {
                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            R.id.bluSearchTv, R.id.bluSearchTv1, R.id.bluTv -> {
                // The help screen opens only when UserInfo.appUses has entries; each key and value
                // pair becomes one row flagged true.
                if (!UserInfo.appUses.isNullOrEmpty()) {
                    val dataList: ArrayList<InfoBean.InfoDataBean> = arrayListOf()
                    for (useData in UserInfo.appUses) {
                        val dataBean = InfoBean.InfoDataBean(useData.key, useData.value, true)
                        dataList.add(dataBean)
                    }

                    val infoBean = InfoBean(getString(R.string.use_help), dataList)
                    startActivity(this@BluSearchFragment, InfoListActivity::class.java, "content", infoBean)
                }
            }
            R.id.retry_btn -> {
                setState(stateSearching)
            }
        }
    }

    override fun onLinkState(state: LinkState?) {

    }

    override fun onLinkData(data: LinkData?) {

    }

    override fun onWifiConnected() {

    }

    override fun onWifiDisconnected() {

    }

    override fun onBleConnected() {}
    override fun onBleDisconnected() {}
    override fun onSearchStarted() {}
    override fun onSearchCanceled() {}

    /**
     * Keeps a result only if its name is not the text NULL, starts with S- or TH-, and is not
     * already collected; a name seen in several search tasks is stored once.
     */
    override fun onDeviceFounded(result: SearchResult?) {
        if (result != null && result.name != "NULL") {
            val name = result.name
            if (name.startsWith("S-") || name.startsWith("TH-")) {
                if (!deviceNames.contains(name)) {
                    deviceNames.add(name)
                }
            }
        }
    }

    override fun onSearchStopped() {
        waveView.stopWave()
        // An empty result set leads to the failed panel, from which retry_btn starts a new search.
        if (deviceNames.isNotEmpty()) {
            setState(stateList)
            mAdapter.names = deviceNames
            mAdapter.notifyDataSetChanged()
        } else {
            setState(stateFailed)
        }
    }

    override fun onLinkError(e: LinkError?) {

    }

    override fun onDestroy() {
        // The search is stopped before the fragment is torn down, and the linker is released
        // after.
        mClient.stopSearch()
        super.onDestroy()
        mBleLinker.release()
    }
}
