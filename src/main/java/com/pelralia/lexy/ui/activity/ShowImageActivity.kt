/*
 * Shows a list of local pictures in a swipeable pager, lets the user delete pages, and reports the
 * deletions back to the caller. Each LocalMedia from the "content" extra becomes one PhotoView,
 * which is loaded once and kept in pageViews. SimpleAdapter serves those same views to the
 * ViewPager. Deleting a page removes it from pageViews, records its index in deletedPositions and
 * rebuilds the pager. Leaving by the back icon, the hardware back key or a photo tap returns
 * deletedPositions under "position" with RESULT_OK, but only if something was deleted.
 */
package com.pelralia.lexy.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.image.ImageLoader
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.photoview.OnPhotoTapListener
import com.luck.picture.lib.photoview.PhotoView
import app.util.UiUtils
import kotlinx.android.synthetic.main.activity_show_image.*

class ShowImageActivity : BaseActivity(), View.OnClickListener {

    override fun onRetry() {
    }

    override fun getLayoutId(): Int = R.layout.activity_show_image

    override fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> {
                //点击回退按钮
                finishWithResult()
            }
            R.id.titleRightTv -> {
                //点击删除，需要判断有几张图片，如果图片都删除完，回退到上一个页面
                if (pageViews.size == 1) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    // The index refers to the current, already shrunk list. For example, with 3
                    // pictures, deleting index 0 twice records [0,0].
                    val index = mPager.currentItem
                    deletedPositions.add(index)
                    pageViews.removeAt(index)
                    // Because getItemPosition returns POSITION_NONE, every page is rebuilt after
                    // the removal shifts the indexes.
                    adapter?.notifyDataSetChanged()
                    // The title uses the item the pager shows after the rebuild, over the new page
                    // count.
                    val title = "${mPager.currentItem + 1}/${pageViews.size}"
                    mTitleTv.text = title
                }
            }
        }
    }

    // Holds the pictures received from the caller. It is null if the extra is absent, which leaves
    // the pager empty.
    private var mediaList: ArrayList<LocalMedia>? = null
    // These views are the adapter's data, indexed the same way as the pager positions.
    private val pageViews = ArrayList<View>()
    private var adapter: SimpleAdapter? = null
    // Holds indexes removed so far, in deletion order, each relative to the list at the time of
    // deletion.
    private val deletedPositions = arrayListOf<Int>()

    /**
     * 相册详情
     */
    override fun initView() {
        backIv.setOnClickListener(this)
        UiUtils.enabled(titleRightTv, true)
        titleRightTv.setText(R.string.delete)
        titleRightTv.setOnClickListener(this)
        mediaList = intent.getParcelableArrayListExtra("content")
        // The value is used both as the first pager item and for the initial title. It defaults to
        // 1 when the extra is missing.
        startPosition = intent.getIntExtra("position", 1)
        mediaList?.forEach {
            val photoView = PhotoView(this@ShowImageActivity)
            //加载一次图片
            ImageLoader.loadImageWithDefaults(this@ShowImageActivity, photoView, 0, 0, data = it.path, errorRes = 0)
            pageViews.add(photoView)
        }
        // The title is 1-based, so start position 2 of 5 pictures shows "3/5".
        val title = "${startPosition + 1}/${pageViews.size}"
        mTitleTv.text = title
        adapter = SimpleAdapter()
        mPager.adapter = adapter
        mPager.currentItem = startPosition
        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The title is refreshed on every swipe so that it follows the visible page.
                val title = "${position + 1}/${pageViews.size}"
                mTitleTv.text = title
            }
        })
    }

    /**
     * 点击回退时携带删除图片的下标
     */
    private fun finishWithResult() {
        // With no deletions, no result is set, and finish() returns the default RESULT_CANCELED.
        if (deletedPositions.size > 0) {
            val data = Intent()
            data.putExtra("position", deletedPositions)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    // Serves the prebuilt views from pageViews and also listens for taps on them.
    inner class SimpleAdapter : PagerAdapter(), OnPhotoTapListener {
        override fun getCount(): Int {
            return pageViews.size
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            // Each page's key object is the view itself.
            return view == any
        }

        override fun destroyItem(view: ViewGroup, position: Int, `object`: Any) {
            // The view is only detached from the pager and stays in pageViews for reuse.
            view.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast holds because initView adds only PhotoViews to pageViews.
            val view = pageViews[position] as PhotoView
            //添加点击事件
            view.setOnPhotoTapListener(this)
            container.addView(view)
            return view
        }

        override fun getItemPosition(`object`: Any): Int {
            // This forces the pager to drop and re-create all pages on notifyDataSetChanged.
            return PagerAdapter.POSITION_NONE
        }

        /**
         * A tap exits with the same result that finishWithResult builds.
         */
        override fun onPhotoTap(view: ImageView?, x: Float, y: Float) {
            //退出
            if (deletedPositions.size > 0) {
                val data = Intent()
                data.putExtra("position", deletedPositions)
                setResult(Activity.RESULT_OK, data)
            }
            finish()
        }
    }

    var startPosition = 0

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down of back is handled, and returning true stops the default back handling
        // from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                //系统回退按钮
                finishWithResult()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
