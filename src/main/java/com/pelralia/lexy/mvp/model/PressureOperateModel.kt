/*
 * Holds the latest OperateBean in a ViewModel's MutableLiveData so observers of getData see each
 * value passed to setData.
 */
package com.pelralia.lexy.mvp.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean

class PressureOperateModel : ViewModel() {
    private val operateData: MutableLiveData<OperateBean> = MutableLiveData()

    fun getData(): MutableLiveData<OperateBean> {
        return operateData
    }

    //发送数据
    fun setData(data: OperateBean){
        // Assigning value must happen on the main thread.
        operateData.value = data
    }


    class OperateBean(var isCookBool: Boolean = false, val data: DeviceInfoBean.FunctionBean?)
}
