/*
 * Shows the signed-in user's food basket as a list and lets the user switch between a merged style
 * and a search style, clear the basket, or delete one menu's entries. The Kodein container
 * supplies the presenter and two dialogs. initView attaches the presenter, wires the title bar and
 * dialogs, then asks for the list, which comes back through showFoodList. The style and a food
 * string are PrefProperty delegates whose keys include the user name, read when the activity is
 * constructed.
 */
package com.pelralia.lexy.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.ChooseDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.FoodPresenter as BasketPresenter
import app.mvp.view.FoodListView
import com.pelralia.lexy.ui.adapter.BasketAdapter
import app.common.PrefProperty

import app.util.UiUtils.singleClick as clickWithTrigger
import app.util.UiUtils.setVisible as setViewVisible

import kotlinx.android.synthetic.main.activity_basket.*

import org.byteam.superadapter.OnItemLongClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class BasketActivity : BaseActivity(), FoodListView {

    /**
     * The container is created per activity instance, so each singleton here is shared only within
     * this activity.
     */
    override val kodein = Kodein {
        bind<BasketPresenter>() with singleton {
            BasketPresenter(this@BasketActivity)
        }
        bind<ChooseDialog>() with singleton {
            ChooseDialog(this@BasketActivity)
        }
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@BasketActivity, getString(R.string.sure_delete), "")
        }
    }

    private val mPresenter: BasketPresenter by instance()

    private val mDialog: ChooseDialog by instance()

    /**
     * Starts true and is reset by every showFoodList call; while false the more icon is hidden and
     * its click opens no dialog.
     */
    private var hasItems: Boolean = true

    /**
     * 1展示合并清单 2展示搜索清单
     */
    private var showType: Int by PrefProperty(UserInfo.userName + "_showType", 2)

    var foodMsg: String by PrefProperty(UserInfo.userName + "_food", "")

    private val mDeleteDialog: RemindTwoButtonDialog by instance()
    /**
     * Set just before the delete dialog is shown and read when the user confirms.
     */
    var selectedMenuId = ""   //要删除的菜单id

    override fun getLayoutId(): Int {
        return R.layout.activity_basket
    }

    override fun initView() {
        mPresenter.attachView(this)
        foodRv.layoutManager = LinearLayoutManager(this)
        mTitleTv.text = getString(R.string.my_basket)
        backIv.clickWithTrigger(800) { finish() }
        rightIconIv.setViewVisible(true)
        rightIconIv.setImageResource(R.drawable.common_nav_icon_more)
        rightIconIv.clickWithTrigger(800) {
            if (hasItems) {
                // The dialog label names the style the user would switch to: style 2 shows
                // merge_show, style 1 shows menu_show.
                if (showType == 2) {
                    mDialog.setControlTv(R.string.merge_show)
                } else {
                    mDialog.setControlTv(R.string.menu_show)
                }
                mDialog.show()
            }
        }
        mDialog.setItemClickListener {
            // Any item other than control_type is handled as a request to clear the basket.
            if (it == ChooseDialog.control_type) {
                //切换菜单样式
                showType = if (showType == 2) 1 else 2
                mPresenter.setShowType(showType)
                mPresenter.showFoodList(showType)
            } else {
                //清空数据
                mPresenter.clear(UserInfo.userName)
                foodMsg = ""
            }
        }
        mDeleteDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                mPresenter.deleteByMenuId(selectedMenuId)
                // The list is reloaded in the current style so the deleted menu disappears.
                mPresenter.showFoodList(showType)
            }
        })
        mPresenter.showFoodList(showType)
    }

    override fun initData() {

    }

    override fun showFoodList(list: List<FoodDb>) {
        // On an empty list no new adapter is built, and the list is hidden behind the empty
        // layout.
        hasItems = list.isNotEmpty()
        updateListVisibility(hasItems)
        rightIconIv.setViewVisible(hasItems)
        if (list.isNotEmpty()) {
            val adapter = BasketAdapter(this, list)
            adapter.onFoodChange = { foodDb, foodsBean ->
                if (foodDb.menuId.contains("mergeId")) {
                    //合并清单checkbox选中
                    mPresenter.updateMergeCheck(foodsBean)
                } else {
                    //搜索清单checkbox选中
                    mPresenter.updateCheckInfo(foodDb, foodsBean)
                }
            }
            adapter.setOnItemLongClickListener(object : OnItemLongClickListener {
                override fun onItemLongClick(view: View?, viewType: Int, position: Int) {
                    // Deletion is offered only in style 2; in the merged style a long press does
                    // nothing.
                    if (showType == 2) {
                        selectedMenuId = adapter.data[position].menuId
                        mDeleteDialog.show()
                    }
                }
            })
            adapter.onPositionChanged = {
                if (showType == 2) {
                    selectedMenuId = adapter.data[it].menuId
                    mDeleteDialog.show()
                }
            }
            //菜单清空, 页面变化
            adapter.onEmpty = {
                updateListVisibility(false)
            }
            foodRv.adapter = adapter
        }
    }

    /**
     * Exactly one of the list and the empty layout is visible at a time.
     */
    fun updateListVisibility(visible: Boolean) {
        foodRv.setViewVisible(visible)
        nullLayout.setViewVisible(!visible)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached after super.onDestroy so the presenter stops calling back into this view.
        mPresenter.detachView()
    }


    override fun showLoading() {

    }

    override fun hideLoading() {

    }


    override fun onRetry() {

    }

    override fun showError(msg: String, code: Int) {

    }

}
