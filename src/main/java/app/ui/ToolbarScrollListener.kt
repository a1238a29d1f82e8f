/*
 * Scroll callback that fades the toolbar background and title in over the full scroll distance and
 * cross-fades the back and like icons between two drawable sets around half that distance.
 */
package app.ui

import android.graphics.Color
import com.pelralia.lexy.R
import com.pelralia.lexy.ui.activity.CookDetailActivity1
import kotlinx.android.synthetic.main.activity_cook_detail.*

/**
 * Toolbar背景颜色&标题渐变、返回键及收藏键颜色切换监听
 */

class ToolbarScrollListener(private val activity: CookDetailActivity1) : (Boolean, Int) -> Unit {

    override fun invoke(flag: Boolean, scrollY: Int) {
        val mDistance = activity.scrollDistance
        val mDistancePullUp = mDistance / 2

        //渐变比例
        var ratio = 1f * scrollY / mDistancePullUp

        //渐变比例2，超过一半距离后开始变化
        var ratio2 = 1f * (scrollY - mDistancePullUp) / mDistancePullUp

        //下滑时渐变比例
        var ratio3 = 1f * scrollY / mDistance

        if (ratio > 1f) {
            ratio = 1f
        }
        if (ratio <= 0f) {
            ratio = 0f
        }

        if (ratio3 > 1f) {
            ratio3 = 1f
        }
        if (ratio3 <= 0f) {
            ratio3 = 0f
        }

        if (ratio2 > 1f) {
            ratio2 = 1f
        }
        if (ratio2 <= 0f) {
            ratio2 = 0f
        }

        //Toolbar背景颜色渐变
        activity.toolbar.setBackgroundColor(Color.argb((ratio3 * 255).toInt(), 255, 255, 255))

        activity.titleTv.alpha = ratio3

        //返回键及收藏键颜色切换
        if (scrollY > mDistancePullUp) {
            activity.mBackIv.setImageResource(R.drawable.common_nav_icon_back1)
            if (!activity.likeStatus) {
                activity.likeIv.setImageResource(R.drawable.nav_icon_like2_n)
                activity.likeIv.alpha = ratio2
            }
            activity.mBackIv.alpha = ratio2
        } else {
            activity.mBackIv.setImageResource(R.drawable.common_nav_icon_back)
            if (!activity.likeStatus) {
                activity.likeIv.setImageResource(R.drawable.nav_icon_like_w_n)
                activity.likeIv.alpha = 1 - ratio
            }
            activity.mBackIv.alpha = 1 - ratio
        }
    }

}
