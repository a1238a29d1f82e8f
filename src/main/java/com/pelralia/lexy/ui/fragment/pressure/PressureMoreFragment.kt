/*
 * Shows the cooker's function items in a four-column grid. A tapped item is posted to the
 * activity-scoped PressureOperateModel as an OperateBean built with false, so other parts of the
 * same activity can react to it. mData must be assigned before initView runs, because the adapter
 * is built from it.
 */
package com.pelralia.lexy.ui.fragment.pressure

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.PressureOperateModel
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.ui.adapter.PressureOperateAdapter
import kotlinx.android.synthetic.main.fragment_pressure_operate.*

class PressureMoreFragment:BaseFragment() {
    lateinit var mData: List<DeviceInfoBean.FunctionBean>
    lateinit var mAdapter: PressureOperateAdapter
    lateinit var mControlModel:PressureOperateModel
    override fun initView() {
        val manager = GridLayoutManager(context, 4)
        infoRv.layoutManager = manager
        // Without a host activity nothing is set up: no model, no observer, no adapter and no
        // click handler.
        activity?.let { 
            mControlModel= ViewModelProviders.of(it).get(PressureOperateModel::class.java)
            // Each fragment registers its own observer instance; it only reads isCookBool and has
            // no other effect.
            mControlModel.getData().observe(this, CookStateObserver())
            mAdapter = PressureOperateAdapter(it, mData)
            infoRv.adapter = mAdapter
            mAdapter.setOnItemClickListener { _, _, position ->
                val bean = mAdapter.data[position]
                mControlModel.setData(PressureOperateModel.OperateBean(false, bean))
            }

        }

    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pressure_operate
    }

    // Casts every value to OperateBean, so a value of any other type throws ClassCastException.
    private class CookStateObserver:Observer<Any>{
        override fun onChanged(data: Any?) {
            val bean = data as PressureOperateModel.OperateBean
            bean.isCookBool
        }

    }

}
