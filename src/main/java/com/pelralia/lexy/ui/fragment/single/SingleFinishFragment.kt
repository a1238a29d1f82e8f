/*
 * Shows the last step's image, if there is one, and puts its description in dishNameTv, reading
 * the "content" argument again each time the fragment becomes visible.
 */
package com.pelralia.lexy.ui.fragment.single

import android.annotation.SuppressLint
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import app.common.DeviceHelper
import app.util.UiUtils.setVisible as visible
import kotlinx.android.synthetic.main.fragment_finish.*

class SingleFinishFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_finish

    override fun initView() {
    }

    override fun loadData() {
    }

    @SuppressLint("SetTextI18n")
    override fun onVisible() {
        // The safe cast returns early when the argument is missing or is not a StepsBean, and the
        // views keep whatever they showed before.
        val stepsBean = arguments?.getSerializable("content") as? SingleMenuDetailBean.StepsBean ?: return
        val imagePath = stepsBean.stepImage
        // A null or empty path hides the image view; only a non-empty path is loaded, with a
        // corner radius of 15.
        if (imagePath.isNullOrEmpty()) {
            dishIv.visible(false)
        } else {
            dishIv.visible(true)
            activity?.let {
                DeviceHelper.instance.loadMenuImage(it, dishIv, imagePath, radius = 15)
            }
        }
        dishNameTv.text = stepsBean.stepsDescribe
    }
}
