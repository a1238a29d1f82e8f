/*
 * Shows one step of a dish's instructions: a progress bar and counter, the dish name, the step
 * description and, when the step names an image, that image. newInstance packs the step, the step
 * total and the dish name into the arguments bundle. onVisible reads them back and fills the views
 * each time the page becomes visible.
 */
package com.pelralia.lexy.ui.fragment

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import app.common.DeviceHelper
import app.util.UiUtils.setVisible as viewShow
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.TestBean
import kotlinx.android.synthetic.main.fragment_describe_frament.*

class DescribeFragment : BaseFragment() {

    private var totalSteps = 0
    private var dishName = ""

    companion object {
        /**
         * 创建fragment
         */
        fun newInstance(index: Int,
                        step: TestBean.Data.Step,
                        totalSteps: Int,
                        dishName: String
        ): DescribeFragment {

            val fragment = DescribeFragment()
            val bundle = Bundle()
            bundle.putSerializable("content", step)
            bundle.putInt("totalSteps", totalSteps)
            bundle.putString("dishName", dishName)
            fragment.arguments = bundle
            // These two fields are also kept in the bundle, for a fragment recreated by the system.
            fragment.totalSteps = totalSteps
            fragment.dishName = dishName
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_describe_frament

    override fun initView() {
    }

    override fun onVisible() {
        arguments?.let {
            // Expects the bundle built by newInstance; the cast has no null check.
            val content = it.getSerializable("content") as TestBean.Data.Step
            val step = content.step
            // Falls back to the field when the key is missing; the field itself is set by
            // newInstance.
            totalSteps = it.getInt("totalSteps", totalSteps)
            dishName = it.getString("dishName", dishName) ?: dishName

            // Progress runs from zero: step 3 of 6 gives max 5, progress 2 and the text "2/5", so
            // step 1 shows "0/5".
            progressView.max = totalSteps - 1
            progressView.progress = step-1
            stepTv.text  = "${step-1}/${totalSteps-1}"
            dishNameTv.text = dishName

            // Lets a long description scroll inside the text view.
            noteTv1.movementMethod = ScrollingMovementMethod.getInstance()
            noteTv.movementMethod = ScrollingMovementMethod.getInstance()

            noteTv.text = content.describe
            noteTv1.text = content.describe

            // onVisible runs again on each visit, so both views are put back at the top.
            noteTv1.scrollTo(0, 0)

            noteTv.scrollTo(0, 0)

            val imgName = content.stepImgName
            // Only one of the two note views is shown: noteTv beside the image, or noteTv1 alone
            // when there is no image name.
            if (!imgName.isNullOrEmpty()){
                // The image loads only while the fragment is attached to an activity.
                activity?.let {
                    DeviceHelper.loadImageByName(it, dishIv, imgName, 15)
                }
                dishIv.viewShow(true)
                noteTv.viewShow(true)
                noteTv1.viewShow(false)
            }else{
                dishIv.viewShow(false)
                noteTv.viewShow(false)
                noteTv1.viewShow(true)
            }
        }

    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
