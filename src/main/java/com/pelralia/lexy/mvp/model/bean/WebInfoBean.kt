/*
 * Holds app info: three link strings that may be null and two InfoData lists typed as non-null.
 */
package com.pelralia.lexy.mvp.model.bean

data class WebInfoBean(
    val data: DataBean
) {
    data class DataBean(
        val privacyPolicy: String?,
        val appProblems: List<InfoData>,
        val appUses: List<InfoData>,
        val officialLink: String?,
        val userAgreement: String?,
    )
}
