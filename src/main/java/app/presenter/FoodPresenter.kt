/*
 * Serves the offline food-therapy list from a FoodModel built on the given Context. It keeps a
 * food message and the display mode in preferences keyed by user name. showFoodList chooses
 * between merged and plain data and stores the mode that applies. clear drops a user's data and
 * redraws with the stored mode.
 */
package app.presenter

import android.content.Context
import app.common.PrefProperty
import app.mvp.base.BasePresenter
import app.mvp.view.FoodListView
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.single.FoodModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

/**
 * @Desc 单机版食疗知识
 */
class FoodPresenter(private val mContext: Context) : BasePresenter<FoodListView>() {
    override val kodein = Kodein {
        bind<FoodModel>() with singleton { FoodModel(mContext) }
    }

    private val foodModel: FoodModel by instance()

    /**
     * Both preference keys use UserInfo.userName as read when this presenter is constructed.
     */
    private var foodMsg: String by PrefProperty(UserInfo.userName + "_food", "")

    /**
     * This renames the JVM setter so it does not clash with the public setShowType(Int).
     */
    @set:JvmName("storeShowType")
    private var showType: Int by PrefProperty(UserInfo.userName + "_showType", 2)

    fun showFoodList(type: Int) {
        rootView?.let {
            when (type) {
                // When there is no search data, mode 1 falls back: foodMsg is cleared, an empty
                // list is shown and 2 is stored as the mode.
                1 -> {
                    val searchData = foodModel.searchData()
                    if (searchData.isEmpty()) {
                        foodMsg = ""
                        it.showFoodList(ArrayList())
                        setShowType(2)
                    } else {
                        setShowType(1)
                        it.showFoodList(foodModel.mergeData())
                    }
                }
                else -> {
                    it.showFoodList(foodModel.searchData())
                }
            }
        }
    }

    fun setShowType(type: Int) {
        showType = type
    }

    fun clear(userName: String) {
        foodModel.clearByUserName(userName)
        // The redraw uses the persisted mode, so a fallback to 2 earlier carries over here.
        showFoodList(showType)
    }

    fun deleteByMenuId(menuId: String) {
        foodModel.deleteByMenuId(menuId)
    }

    fun updateMergeCheck(food: SingleMenuDetailBean.FoodsBean) {
        foodModel.updateMergeCheck(food)
    }

    fun updateCheckInfo(foodDb: FoodDb, food: SingleMenuDetailBean.FoodsBean) {
        foodModel.updateCheckInfo(foodDb, food)
    }
}
