/*
 * Displays a finished step's picture and description from a TestBean.Data.Step that newInstance
 * serializes into the arguments under "content". The views are filled in onVisible rather than
 * initView, and onVisible rereads the arguments each time it is called.
 */
package com.pelralia.lexy.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import app.common.PhoneUtil
import app.image.ImageLoader
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.TestBean
import kotlinx.android.synthetic.main.fragment_finish.*
import app.util.UiUtils

class FinishFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(id: Int, step: TestBean.Data.Step, currentStep: Int, name: String): FinishFragment {
            val fragment = FinishFragment()
            val bundle = Bundle()
            bundle.putSerializable("content", step)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {}

    @SuppressLint("SetTextI18n")
    override fun onVisible() {
        // The safe cast gives null when the argument is absent or of another type, and then the
        // views are left untouched.
        val step = arguments?.getSerializable("content") as? TestBean.Data.Step
        step?.let {
            val imgName = it.stepImgName
            // A null or empty image name hides the image view instead of loading anything.
            if (imgName.isNullOrEmpty()) {
                UiUtils.setVisible(dishIv, false)
            } else {
                UiUtils.setVisible(dishIv, true)
                activity?.let { activity ->
                    val imgUrl = PhoneUtil.getImageUrl(imgName)
                    ImageLoader.loadImage(activity, imgUrl, dishIv, type = 2, radius = 15)
                }
            }
            // The description is set whether or not an image is shown.
            dishNameTv.text = it.describe
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_finish

    override fun loadData() {}
}
