/*
 * Keeps per-user food menus in a local ORMLite table of FoodDb rows, where each row stores its
 * food items as a JSON FoodListBean string. Reads filter on UserInfo.userName and go through one
 * query builder made at construction, so every query method calls where() on that shared builder
 * before running it. Item edits parse the JSON, change the list and write it back with a DAO
 * update. Merging combines the items of several rows into one new FoodDb under an unused mergeId
 * key: mergeData only returns that row, while mergeFood saves it in place of its sources.
 */
package com.pelralia.lexy.mvp.model.single

import android.content.Context

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.FoodListBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.common.DatabaseHelper
import app.mvp.base.ServiceProvider
import com.google.gson.Gson
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

import java.util.ArrayList

import kotlin.random.Random

class FoodModel(val mContext: Context) : ServiceProvider() {
    private var mQueryBuilder: QueryBuilder<FoodDb, Int>? = null
    private var mUpdateBuilder: UpdateBuilder<FoodDb, Int>? = null
    private var mDeleteBuilder: DeleteBuilder<FoodDb, Int>? = null
    private var mDao: Dao<FoodDb, Int>? = null

    init {
        // If DatabaseHelper.getInstance gives null, the DAO stays null, and the methods guarded by
        // mDao then do nothing or return an empty list or false.
        mDao = DatabaseHelper.getInstance(mContext)?.getDao(FoodDb::class.java)
        // Made once and shared by every query method below, each of which sets its own where
        // clause on it.
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
    }

    fun deleteByFood(food: FoodDb) {
        mDao?.delete(food)
    }

    fun searchData(): List<FoodDb> {
        mDao?.let {
            mQueryBuilder?.let { builder ->
                val where = builder.where()
                where.eq("userName", UserInfo.userName)
                // Returns all rows of the current user, in no order that the query sets.
                val list = where.query()
                return list
            }
        }
        return emptyList()
    }

    /**
     * Upserts on menuId plus the current user: with no match the given row is created as it is;
     * otherwise the first match keeps its own key and userName and takes only foods, menuName and
     * the three device fields.
     */
    fun updateFood(food: FoodDb) {
        mDao?.let {
            mQueryBuilder?.let { builder ->
                val jsQueryWhere = builder.where()
                jsQueryWhere.eq("menuId", food.menuId)
                jsQueryWhere.and()
                jsQueryWhere.eq("userName", UserInfo.userName)
                val list = jsQueryWhere.query()
                if (list.isEmpty())
                    mDao?.create(food)
                else {
                    val foodDb = list[0]
                    foodDb.apply {
                        this.foods = food.foods
                        this.menuName=food.menuName
                        this.deviceId=food.deviceId
                        this.deviceKey=food.deviceKey
                        this.deviceMac=food.deviceMac
                    }
                    mDao?.update(foodDb)
                }
            }
        }
    }

    /**
     * Sets isCheck on every item with the same foodsName and foodsUnit across all of the user's
     * menus; the row is rewritten once per matching item, so a menu holding the item twice is
     * updated twice.
     */
    fun updateMergeCheck(food: SingleMenuDetailBean.FoodsBean) {
        mDao?.let {
            val searchData = searchData()
            searchData.forEach {
                val foodDb = it
                // Gson builds a fresh list here, so the bean edited below reaches the table only
                // through the JSON written back to foods.
                val foodListBean = Gson().fromJson(foodDb.foods, FoodListBean::class.java)
                val foodList = foodListBean.foods
                for (bean in foodList.withIndex()) {
                    if (food.foodsName == bean.value.foodsName && food.foodsUnit == bean.value.foodsUnit) {
                        bean.value.isCheck = food.isCheck
                        foodList[bean.index] = bean.value
                        val listBean = FoodListBean(foodList)
                        val foodJson = Gson().toJson(listBean)
                        foodDb.foods = foodJson
                        mDao?.update(foodDb)
                    }
                }
            }
        }
    }

    /**
     * Replaces each item of this one row whose foodsName matches, without comparing foodsUnit,
     * with the given bean; the row is updated even when nothing matched.
     */
    fun updateCheckInfo(foodDb: FoodDb, food: SingleMenuDetailBean.FoodsBean) {
        mDao?.let {
            val foodList = Gson().fromJson(foodDb.foods, FoodListBean::class.java).foods
            for (bean in foodList.withIndex()) {
                if (bean.value.foodsName == food.foodsName)
                    foodList[bean.index] = food
            }
            val foodListBean = FoodListBean(foodList)
            val foodJson = Gson().toJson(foodListBean)
            foodDb.foods = foodJson
            mDao?.update(foodDb)
        }
    }

    /**
     * Builds, but does not save, one merged menu from all of the current user's rows and returns
     * it as a one-element list; getMergeId still queries the table for an unused id.
     */
    fun mergeData(): ArrayList<FoodDb> {
        val searchData = searchData()
        val mergeList = arrayListOf<FoodDb>()

        val gson = Gson()
        val foodDb = FoodDb()
        foodDb.userName = UserInfo.userName
        foodDb.menuId = getMergeId()
        foodDb.menuName = mContext.getString(R.string.merge_msg)

        var foodList = arrayListOf<SingleMenuDetailBean.FoodsBean>()
        //遍历所有记录
        searchData.forEach {
            //获取Json
            val foodDbJson = it.foods
            //解析
            val foodListBean: FoodListBean = gson.fromJson<FoodListBean>(
                foodDbJson,
                FoodListBean::class.java
            )

            for (i in 0 until foodListBean.foods.size) {
                val foodsBean = foodListBean.foods[i]

                // Items count as the same when foodsName and foodsUnit both match; the first such
                // bean stays in the list and absorbs the later ones.
                val firstOrNull = foodList.firstOrNull { mergeBean ->
                    foodsBean.foodsName == mergeBean.foodsName && foodsBean.foodsUnit == mergeBean.foodsUnit
                }
                if (firstOrNull != null) {
                    val indexOf = foodList.indexOf(firstOrNull)
                    val oldBean = foodList[indexOf]
                    // Amounts add only when both are non-empty, e.g. "1.5" and "2" give "3.5"; if
                    // either is null or empty the merged amount becomes "", and text that is not a
                    // number makes toFloat throw.
                    if (!oldBean.meterage.isNullOrEmpty() && !foodsBean.meterage.isNullOrEmpty()) {
                        val weight = oldBean.meterage.toFloat() + foodsBean.meterage.toFloat()
                        oldBean.meterage = weight.toString()
                    } else
                        oldBean.meterage = ""
                    // The merged item is checked only if every copy of it was checked.
                    oldBean.isCheck = foodsBean.isCheck && oldBean.isCheck

                    foodList[indexOf] = oldBean
                } else
                    foodList.add(foodsBean)
            }
        }
        val listBean = FoodListBean(foodList)
        foodDb.foods = Gson().toJson(listBean)

        mergeList.add(foodDb)

        return mergeList
    }

    /**
     * Parses every source record first, then deletes them and stores the merged result, so the
     * sources stay if parsing one fails.
     */
    fun mergeFood(list: ArrayList<FoodDb>) {
        val gson = Gson()
        val foodDb = FoodDb()
        foodDb.userName = UserInfo.userName
        foodDb.menuId = getMergeId()
        foodDb.menuName = mContext.getString(R.string.merge_msg)

        var foodList = arrayListOf<SingleMenuDetailBean.FoodsBean>()
        //遍历所有待合并的记录
        list.forEach {
            //获取Json
            val foodDbJson = it.foods
            //解析
            val foodListBean: FoodListBean =
                gson.fromJson<FoodListBean>(foodDbJson, FoodListBean::class.java)

            for (i in 0 until foodListBean.foods.size) {
                val foodsBean = foodListBean.foods[i]

                // Matching here uses FoodsBean equality rather than the name-and-unit test of
                // mergeData.
                if (foodList.contains(foodsBean)) {
                    val indexOf = foodList.indexOf(foodsBean)
                    val oldBean = foodList[indexOf]
                    // Unlike mergeData, an item with an empty amount on either side is left as it
                    // was, and isCheck is combined only when the amounts are summed.
                    if (!oldBean.meterage.isNullOrEmpty() && !foodsBean.meterage.isNullOrEmpty()) {
                        val weight = oldBean.meterage.toFloat() + foodsBean.meterage.toFloat()
                        oldBean.meterage = weight.toString()
                        oldBean.isCheck = foodsBean.isCheck && oldBean.isCheck
                        foodList[indexOf] = oldBean
                    }
                } else
                    foodList.add(foodsBean)
            }
        }
        val listBean = FoodListBean(foodList)
        foodDb.foods = Gson().toJson(listBean)
        // Deletes the sources before saving; updateFood then creates the row, since getMergeId
        // returned a menuId that no row held.
        list.forEach { deleteByFood(it) }
        updateFood(foodDb)
    }

    //生成一个尚未被占用的合并菜单 id
    fun getMergeId(): String {
        // E.g. a draw of -42 gives "mergeId-42"; the check covers the rows of every user, and a
        // taken id draws again recursively.
        val random = Random.nextInt()
        mQueryBuilder?.let { builder ->
            val where = builder.where()
            where.eq("menuId", "mergeId$random")
            return if (where.query().isEmpty()) {
                "mergeId$random"
            } else {
                getMergeId()
            }
        }
        // Reached only when the query builder is null.
        return ""
    }

    /**
     * Deletes all of the current user's rows bound to this device MAC.
     */
    fun clearByMac(mac: String) {
        mDao?.let {
            mQueryBuilder?.let { builder ->
                val where = builder.where()
                where.eq("userName", UserInfo.userName)
                where.and()
                where.eq("deviceMac", mac)
                val list = where.query()
                if (list.isNotEmpty())
                    mDao?.delete(list)
            }

        }
    }

    fun hasMenu(menuId: String): Boolean {

        mDao?.let {
            mQueryBuilder?.let { builder ->
                val where = builder.where()
                where.eq("menuId", menuId)
                where.and()
                where.eq("userName", UserInfo.userName)
                val list = where.query()
                return list.isNotEmpty()
            }
        }
        return false
    }

    /**
     * If several rows share the menuId, only the first one found is deleted.
     */
    fun deleteByMenuId(menuId: String) {
        mDao?.let {
            mQueryBuilder?.let { builder ->
                val where = builder.where()
                where.eq("menuId", menuId)
                where.and()
                where.eq("userName", UserInfo.userName)
                val list = where.query()
                if (list.isNotEmpty())
                    mDao?.delete(list[0])
            }

        }
    }

    /**
     * Uses the given name, not UserInfo.userName, so it can clear the rows of any user.
     */
    fun clearByUserName(userName: String) {
        mDao?.let {
            mQueryBuilder?.let { builder ->
                val where = builder.where()
                where.eq("userName", userName)
                val list = where.query()
                if (list.isNotEmpty())
                    mDao?.delete(list)
            }

        }
    }
}
