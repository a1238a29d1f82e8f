/*
 * Shows a caller-supplied device list in a two-column grid and turns taps, long presses and
 * adapter state changes into ControlData events on a DeviceControlModel. The model comes from
 * Kodein, which resolves it from the host activity's ViewModel store. The activity and this
 * fragment therefore work with the same model instance. deviceList must be assigned before
 * initView runs, because initView reads it once to build the adapter.
 */
package com.pelralia.lexy.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.MarginDecoration
import com.pelralia.lexy.mvp.model.ControlData
import com.pelralia.lexy.mvp.model.DeviceControlModel
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.ui.adapter.DeviceListAdapter
import kotlinx.android.synthetic.main.fragment_device_list.*
import org.byteam.superadapter.OnItemClickListener
import org.byteam.superadapter.OnItemLongClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.util.UiUtils

class DeviceListFragment : BaseFragment() {

    /**
     * If this is still null when initView runs, initView returns early and no adapter or layout
     * manager is attached.
     */
    var deviceList: MutableList<DeviceBean.ListBean>? = null
    var adapter: DeviceListAdapter? = null

    /**
     * The binding is created on first lookup and uses the activity-scoped ViewModel, so events
     * land in the same model the activity observes.
     */
    override val kodein: Kodein = Kodein.lazy {
        activity?.let {
            bind<DeviceControlModel>() with singleton {
                ViewModelProviders.of(it).get(DeviceControlModel::class.java)
            }
        }
    }
    private val deviceControlModel: DeviceControlModel by instance()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        val dataList = deviceList
        if (dataList == null)
            return
        val activity = activity ?: return
        val layoutManager = GridLayoutManager(activity, 2)
        adapter = DeviceListAdapter(activity, dataList)
        // Clicks and long presses send only the adapter position, so receivers must index the same
        // list to find the device.
        adapter?.setOnItemClickListener(ItemClickListener(dataList, this))
        adapter?.setOnItemLongClickListener(ItemLongClickListener(dataList, this))
        // Whatever value the adapter reports is wrapped unchanged as a TYPE_STATE event.
        adapter?.setStateListener {
            deviceControlModel.setControlData(ControlData(DeviceControlModel.TYPE_STATE, it))
        }
        deviceRv.apply {
            this.layoutManager = layoutManager
            // The 2 matches the grid's span count, and the 12dp gap is converted to pixels for the
            // current screen density.
            this.addItemDecoration(MarginDecoration(2, UiUtils.dp2px(activity, 12), true))
            this.adapter = this@DeviceListFragment.adapter
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_device_list

    override fun loadData() {}

    companion object {}

    /**
     * Keeps a fragment reference to reach its private model and sends a TYPE_CLICK event.
     */
    private class ItemClickListener(list: MutableList<DeviceBean.ListBean>, val fragment: DeviceListFragment) :
        OnItemClickListener {
        override fun onItemClick(view: View?, viewType: Int, position: Int) {
            fragment.deviceControlModel.setControlData(ControlData(DeviceControlModel.TYPE_CLICK, position))
        }
    }

    private class ItemLongClickListener(list: MutableList<DeviceBean.ListBean>, val fragment: DeviceListFragment) :
        OnItemLongClickListener {
        override fun onItemLongClick(view: View?, viewType: Int, position: Int) {
            fragment.deviceControlModel.setControlData(ControlData(DeviceControlModel.TYPE_DELETE, position))
        }
    }

}
