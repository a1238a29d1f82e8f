/*
 * Binds a dish's rows through a multi-item view type: view type 0 is the dish header built from
 * the step's topInfo, and any other view type is one cooking step. The header fills people, time
 * and name, and hands the seasonings to the StdNoScrollList; a step row shows its image only when
 * stepImgName is non-empty.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.widget.ImageView

import com.pelralia.lexy.R
import com.pelralia.lexy.common.StdNoScrollList
import com.pelralia.lexy.mvp.model.bean.TestBean

import app.util.UiUtils

import app.common.DeviceHelper

import org.byteam.superadapter.IMulItemViewType

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdDishStepAdapter(context: Context,
                         dataList: MutableList<TestBean.Data.Step>,
                         multiItemViewType: IMulItemViewType<TestBean.Data.Step>) :
        SuperAdapter<TestBean.Data.Step>(context, dataList, multiItemViewType) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TestBean.Data.Step?) {
        if (item != null) holder?.apply {
            when(viewType) {
                0-> {
                    // Header views are filled only when topInfo is non-null.
                    item.topInfo?.apply {
                        val mTime = "${DeviceHelper.formatDuration(minute + hour * 60, context)}"
                        setText(R.id.peopleTv, people)
                        // The time text ends with a separator, while the people value goes into
                        // its own view.
                        setText(R.id.dishTimeTv, "$mTime | ")
                        setText(R.id.dishNameTv, name)
                        findViewById<StdNoScrollList>(R.id.dishRequireList)
                                .setDataList(seasonings)
                    }
                }
                else -> {
                    val stepIv = findViewById<ImageView>(R.id.stepIv)
                    // Hiding happens before loading, so a row without an image name collapses the
                    // image view instead of showing a blank one.
                    UiUtils.setVisible(stepIv, !item.stepImgName.isNullOrEmpty())
                    item.stepImgName?.apply {
                        if (isNotEmpty()) {
                            DeviceHelper.loadImageByName(context, stepIv, item.stepImgName ?: "", 0)
                        }
                    }
                    // The printed number is one less than item.step, so step 3 is shown as 2、
                    // followed by its description.
                    setText(R.id.operationTv, "${item.step - 1}、${item.describe}")
                }
            }
        }
    }
}
