/*
 * Models a paged feed reply. Each Issue holds a list of typed Items, and each Item's Data carries
 * title, text, category, duration, cover, author and provider icons and tags. Nearly every nested
 * field is nullable, so readers check each level.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * 首页视频流：issueList 为每一页的条目，nextPageUrl 为下一页地址
 */
data class HomeBean(
        val issueList: ArrayList<Issue>,
        val nextPageUrl: String
) {
    /**
     * count is the only mutable field, so it can be changed after parsing.
     */
    data class Issue(
            val itemList: ArrayList<Item>,
            var count: Int
    ) {
        /**
         * data is nullable, so an item must be checked before its content is read.
         */
        data class Item(
                val type: String,
                val data: Data?
        )

        data class Data(
                val title: String?,
                val text: String?,
                val category: String?,
                val duration: Long,
                val cover: Cover?,
                val author: Author?,
                val provider: Provider?,
                val tags: ArrayList<Tag>?
        )

        data class Cover(val feed: String?)

        data class Author(val icon: String?)

        data class Provider(val icon: String?)

        data class Tag(val name: String)
    }
}
