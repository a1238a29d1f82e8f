/*
 * Shows a device's functions in a grid and passes taps to a PressureOperateModel shared through
 * the hosting activity. initView sets the layout, watches the model for cook-flag changes, builds
 * the adapter from mData and then applies the current mode. mData must be set before initView
 * runs, because the adapter is built from it. A tap sends the current cookMode and the tapped item
 * back to the same model.
 */
package com.pelralia.lexy.ui.fragment.pressure

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.PressureOperateModel
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.ui.adapter.PressureOperateAdapter
import kotlinx.android.synthetic.main.fragment_pressure_operate.*
import org.byteam.superadapter.OnItemClickListener

class PressureOperateFragment : BaseFragment() {

    /**
     * Chooses the starting layout in initView and after that follows the model's isCookBool.
     */
    var cookMode = false

    private lateinit var mAdapter: PressureOperateAdapter

    lateinit var mData: List<DeviceInfoBean.FunctionBean>

    private lateinit var mControlModel: PressureOperateModel

    override fun getLayoutId() = R.layout.fragment_pressure_operate

    override fun loadData() {
    }

    override fun initView() {
        val layoutManager = createLayoutManager(cookMode)
        infoRv.layoutManager = layoutManager

        val parent = activity ?: return
        mControlModel = ViewModelProviders.of(parent).get(PressureOperateModel::class.java)
        mControlModel.getData().observe(this, Observer {
            // Only a change of isCookBool rebuilds the layout and list, so a repeated value leaves
            // the grid alone.
            if (cookMode != it.isCookBool) {
                updateCookMode(it.isCookBool)
            }
            cookMode = it.isCookBool
        })

        mAdapter = PressureOperateAdapter(parent, mData)
        infoRv.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, viewType: Int, position: Int) {
                // In cook mode the last position is the appended extra item, so it can be sent
                // like any other.
                val item = mAdapter.data[position] as DeviceInfoBean.FunctionBean
                mControlModel.setData(PressureOperateModel.OperateBean(cookMode, item))
            }
        })
        updateCookMode(cookMode)
    }

    private fun createLayoutManager(cookMode: Boolean): GridLayoutManager {
        // Cook mode uses three columns, otherwise two; for example, five functions in cook mode
        // plus the appended item fill two rows of three.
        return if (cookMode) GridLayoutManager(context, 3) else GridLayoutManager(context, 2)
    }

    private fun updateCookMode(cookMode: Boolean) {
        infoRv.layoutManager = createLayoutManager(cookMode)
        if (cookMode) {
            //cookMode
            val data: MutableList<DeviceInfoBean.FunctionBean> = ArrayList()
            data.addAll(mData)
            data.add(DeviceInfoBean.FunctionBean("", "", "",
                true, 0, "", "", 0, 0, "",
                    0, "", "", "", false, 0, null))
            mAdapter.data = data
            mAdapter.notifyDataSetChanged()
        } else {
            mAdapter.data = mData
            mAdapter.notifyDataSetChanged()
        }
    }
}
