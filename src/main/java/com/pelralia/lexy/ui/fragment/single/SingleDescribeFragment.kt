/*
 * Fills one recipe-step page each time the fragment becomes visible, using the StepsBean in the
 * "content" argument; the caller must set maxSteps and dishName first.
 */
package com.pelralia.lexy.ui.fragment.single

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import app.common.DeviceHelper
import app.util.UiUtils.setVisible as visible
import kotlinx.android.synthetic.main.fragment_describe_frament.*

class SingleDescribeFragment : BaseFragment() {

    var maxSteps = 0
    var dishName = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_describe_frament
    }

    override fun initView() {
    }

    override fun loadData() {
    }

    override fun onVisible() {
        arguments?.run {
            // The arguments must hold a StepsBean under "content", or this cast throws.
            val stepsBean = getSerializable("content") as SingleMenuDetailBean.StepsBean
            val i = stepsBean.stepsStep
            progressView.max = maxSteps
            // The bar and the label share the step number; for example, step 2 with maxSteps 5
            // shows "2/5" and fills two of five.
            progressView.progress = i
            stepTv.text = "${i}/${maxSteps}"
            dishNameTv.text = dishName
            noteTv.text = stepsBean.stepsDescribe
            noteTv1.text = stepsBean.stepsDescribe
            val imagePath = stepsBean.stepImage
            // With no image, the picture and noteTv are hidden and noteTv1, which holds the same
            // description, is shown; with an image, the image loads and the visibility is
            // reversed.
            if (imagePath.isNullOrEmpty()) {
                dishIv.visible(false)
                noteTv.visible(false)
                noteTv1.visible(true)
            } else {
                activity?.let {
                    DeviceHelper.instance.loadMenuImage(it, dishIv, imagePath!!, "", 15)
                }
                dishIv.visible(true)
                noteTv.visible(true)
                noteTv1.visible(false)
            }
        }
    }
}
