package com.pelralia.lexy.mvp.model.bean

import android.annotation.SuppressLint
import java.io.Serializable

@SuppressLint("ParcelCreator")
data class SingleMenuDetailBean(val data: List<DataBean>) {
    data class DataBean(val parentMenu: ListBean
                        , val id: String, val key: String, val first: Boolean, val childStatus: Boolean, val measures: List<MeasuresBean>, val childUpdateTimestamp: Long, val flavor: FlavorBean)

    data class MeasuresBean(val people: String, val hour: Int, val minute: Int, val stepDesc: String, val foods: List<FoodsBean>
                            , val steps: List<StepsBean>, val measuresDescribe: String
                            , val parts: List<ParsBean>?)

    /**
     * meterage and isCheck are mutable, so a FoodsBean shared between lists shows an edit in all
     * of them; isCheck defaults to false.
     */
    data class FoodsBean(val foodsName: String, val usage: String, var meterage: String, val foodsUnit: String
                         , val usageMethod: String,var isCheck:Boolean=false)

    /**
     * Serializable works only if every field type is serializable too: PropertyBean implements it,
     * and topInfo (TopInfo and FoodsBean, which do not) is transient.
     */
    data class StepsBean(val stepsStep: Int, val stepsType: Int, val beforeDescribe: String?, val stepsDescribe: String, val runningDescribe: String?, val stopDescribe: String?, val stepImage: String, val menuModelId: String, val propertyList: ArrayList<PropertyBean>) : Serializable {
        /**
         * Reading topInfo before it is assigned throws UninitializedPropertyAccessException. It is
         * declared in the body, not the constructor, so data-class equals, hashCode, copy and
         * toString ignore it, and a copy starts with it unset.
         */
        @Transient
        lateinit var topInfo: TopInfo
    }

    data class ParsBean(val partName: String, val partNumber: String, val partDescribe: String)

    data class PropertyBean(val cmdId: Int, val propertyName: String, val identify: String, val propertyType: Int, val bounds: String, val propertyUnit: String?, val propertyStep: String?, val value: Int, val propertyId: String?):Serializable

    class TopInfo(var minute: Int, var hour: Int, var people: String, var seasonings: List<FoodsBean>, val name: String
                  , val keyWord: String, val describe: String)

    @SuppressLint("ParcelCreator")
    data class ListBean(val menuTemplateId: Int, val inner: Boolean, val menuType: Int, val updateTimestamp: Long, val order: Boolean, val recommend: Boolean, val status: Boolean, val menuId: String
                        , val keyWord: String?, val name: String, val appImageName: String, val chef: Boolean
                        , val point: String, val eatingQuality: String, val id: String, val category: List<Int>, var isShow: Boolean=false,var isCheck:Boolean=false,val detailImageName:String?)
}
