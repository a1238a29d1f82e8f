/*
 * Nested data classes mirror a response whose data object holds menu items and category entries.
 */
package com.pelralia.lexy.mvp.model.bean

data class SingleMenuBean(

	val data: DataBean
) {
	data class DataBean(
			val list: List<ListBean>,
			val categoryList: List<CategoryBean>
	)

	/**
	 * isShow and isCheck are mutable and default to false; category may be null.
	 */
	data class ListBean(
			val menuTemplateId: Int,
			val inner: Boolean,
			val menuType: Int,
			val order: Boolean,
			val recommend: Boolean,
			val status: Boolean,
			val menuId: String,
			val keyWord: String?,
			val name: String,
			val appImageName: String,
			val chef: Boolean,
			val point: String?,
			val eatingQuality: String,
			val id: String,
			val category: ArrayList<CategoryBean>?,
			var isShow: Boolean = false,
			var isCheck: Boolean = false
	)

	/**
	 * Here inner is an Int, while ListBean declares its inner as a Boolean.
	 */
	data class CategoryBean(
			val categoryId: String,
			val name: String,
			val activeIcon: String,
			val unactiveIcon: String,
			val inner: Int,
			val show: Int,
			val id: String
	)
}
