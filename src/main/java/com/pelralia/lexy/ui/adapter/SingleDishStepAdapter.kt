/*
 * Shows a recipe as one list. The IMulItemViewType passed in assigns a view type to each row, and
 * onBind uses it to pick between the header and the step layout. The header takes its name,
 * duration and people from item.topInfo, while the other rows show an optional picture and a
 * numbered description.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Steps of a single-device recipe: row 0 (view type 0) is the header built from topInfo, the
 * other rows are the steps.
 */
class SingleDishStepAdapter(context: Context,
                            dataList: List<SingleMenuDetailBean.StepsBean>,
                            multiItemViewType: IMulItemViewType<SingleMenuDetailBean.StepsBean>) :
        SuperAdapter<SingleMenuDetailBean.StepsBean>(context, dataList, multiItemViewType) {

    /**
     * A null item or holder binds nothing.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: SingleMenuDetailBean.StepsBean?) {
        if (item != null) holder?.apply {
            // The header is chosen by viewType alone, as decided by the IMulItemViewType passed to
            // the constructor.
            if (viewType == 0) {
                item.topInfo.apply {
                    setText(R.id.dishNameTv, name)
                    setText(R.id.dishTimeTv, DeviceHelper.formatDuration(minute + hour * 60, context))
                    setText(R.id.peopleTv, people)
                }
            } else {
                val stepIv = findViewById<ImageView>(R.id.stepIv)
                // A step without a picture hides the image, so a recycled row shows no stale one.
                UiUtils.setVisible(stepIv, item.stepImage.isNotEmpty())
                if (item.stepImage.isNotEmpty()) {
                    DeviceHelper.loadImageByName(context, stepIv, item.stepImage, 0)
                }
                // For example, step 2 with the description "Stir" gives "2、Stir".
                setText(R.id.stepTv, "${item.stepsStep}、${item.stepsDescribe}")
            }
        }
    }
}
