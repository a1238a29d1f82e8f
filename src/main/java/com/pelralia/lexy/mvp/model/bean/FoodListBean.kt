/*
 * Holds a mutable ArrayList of SingleMenuDetailBean food entries.
 */
package com.pelralia.lexy.mvp.model.bean

data class FoodListBean(val foods: ArrayList<SingleMenuDetailBean.FoodsBean>)
