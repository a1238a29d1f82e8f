/*
 * Fades the detail page's toolbar as the header scrolls. It takes the collapse flag, which it
 * ignores, and the vertical offset, and derives three opacities from the activity's topOffset. It
 * paints the toolbar white with rising alpha and, at half of topOffset, swaps the back icon and,
 * unless the page is liked, the like icon between two drawables.
 */
package app.ui.standardization.detail

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.ui.activity.standardization.StdCookDetailActivity

/**
 * Scroll listener that adjusts toolbar transparency and the back and like icons.
 */
class ToolbarScrollListener(
    private val activity: StdCookDetailActivity
) : (Boolean, Int) -> Unit {

    override fun invoke(collapsed: Boolean, verticalOffset: Int) {
        val offset = activity.topOffset
        // Three ramps are clamped to 0..1: alpha covers the first half of topOffset, reverseAlpha
        // the second half and titleAlpha all of it. With topOffset 400 and offset 300, alpha is
        // 1.5, clamped to 1; reverseAlpha is (300−200)/200 = 0.5; titleAlpha is 0.75.
        var alpha = verticalOffset.toFloat() / (offset / 2).toFloat()
        var reverseAlpha = ((verticalOffset - offset / 2).toFloat()) / (offset / 2).toFloat()
        var titleAlpha = verticalOffset.toFloat() / offset.toFloat()
        if (alpha > 1) alpha = 1F
        if (alpha <= 0) alpha = 0F
        if (titleAlpha > 1) titleAlpha = 1F
        if (titleAlpha <= 0) titleAlpha = 0F
        if (reverseAlpha > 1) reverseAlpha = 1F
        if (reverseAlpha <= 0) reverseAlpha = 0F
        activity.findViewById<LinearLayout>(R.id.toolbar).setBackgroundColor(Color.argb((titleAlpha * 255).toInt(), 255, 255, 255))
        val titleTv = activity.findViewById<TextView>(R.id.titleTv)
        titleTv.alpha = titleAlpha
        // Past the midpoint the back1 and like2 icons fade in with reverseAlpha; before it the
        // other pair fades out with 1 − alpha, so both pairs are invisible at the midpoint. A
        // liked icon keeps its image and alpha.
        if (verticalOffset > offset / 2) {
            activity.findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.common_nav_icon_back1)
            if (!activity.isLiked) {
                activity.findViewById<ImageView>(R.id.likeIv).setImageResource(R.drawable.nav_icon_like2_n)
                val likeIv = activity.findViewById<ImageView>(R.id.likeIv)
                likeIv.alpha = reverseAlpha
            }
            val backIv = activity.findViewById<ImageView>(R.id.mBackIv)
            backIv.alpha = reverseAlpha
        } else {
            activity.findViewById<ImageView>(R.id.mBackIv).setImageResource(R.drawable.common_nav_icon_back)
            if (!activity.isLiked) {
                activity.findViewById<ImageView>(R.id.likeIv).setImageResource(R.drawable.nav_icon_like_w_n)
                val likeIv = activity.findViewById<ImageView>(R.id.likeIv)
                likeIv.alpha = 1F - alpha
            }
            val backIv = activity.findViewById<ImageView>(R.id.mBackIv)
            backIv.alpha = 1F - alpha
        }
    }
}
