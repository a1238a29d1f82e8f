/*
 * Binds a dish's steps to a SuperAdapter whose view type comes from the supplied IMulItemViewType.
 * View type 0 is the header, filled from the item's topInfo with people, name, duration and the
 * seasoning list; every other type is a step row with an optional picture and numbered text.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.common.StdNoScrollList as NoScrollList
import com.pelralia.lexy.mvp.model.bean.TestBean
import com.pelralia.lexy.mvp.model.bean.TopInfo
import app.util.UiUtils
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DishStepAdapter(
    context: Context,
    dataList: List<TestBean.Data.Step>,
    multiItemViewType: IMulItemViewType<TestBean.Data.Step>
) : SuperAdapter<TestBean.Data.Step>(context, dataList, multiItemViewType) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TestBean.Data.Step?) {
        item ?: return
        holder ?: return
        if (viewType == 0) {//头部
            item.topInfo?.apply {
                // Adds hours times 60 to minutes; example: hour 1, minute 30 gives 90, which is
                // formatted and suffixed with a separator.
                val secondCount = minute + hour * 60
                val timeStr = DeviceHelper.formatDuration(secondCount, context) + " | "
                holder.setText(R.id.suitablePeopleTv, people)
                holder.setText(R.id.timeTv, timeStr)
                holder.setText(R.id.name, name)
                val seasoningListRv = holder.findViewById<NoScrollList>(R.id.seasoningListRv)
                seasoningListRv.setDataList(seasonings)
            }
        } else {
            val image = holder.findViewById<ImageView>(R.id.stepIv)
            // The picture is hidden when stepImgName is null or empty, and only loaded otherwise.
            UiUtils.setVisible(image, !(item.stepImgName.isNullOrEmpty()))
            if (!item.stepImgName.isNullOrEmpty()) {
                DeviceHelper.loadImageByName(context, image, item.stepImgName ?: "", 0)
            }
            // An empty describe falls back to beforeDescribe.
            val describe = if (item.describe.isNullOrEmpty()) {
                item.beforeDescribe
            } else {
                item.describe
            }
            // The shown number is step minus one, so step 3 is labelled 2.
            holder.setText(R.id.stepTv, (item.step - 1).toString() + "、" + describe)
        }

    }
}
