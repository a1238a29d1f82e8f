/*
 * Turns a course response into InfoData title and url pairs and replaces UserInfo.appUses with
 * that list.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseConsumer : Consumer<CourseBean> {

    override fun accept(data: CourseBean) {
        val list = arrayListOf<InfoData>()
        val courseList: List<CourseBean.DataBean>? = data.data
        // A null or empty data list skips the loop, so appUses is still replaced, with an empty
        // list.
        if (!courseList.isNullOrEmpty()) {
            courseList.forEach {
                list.add(InfoData(it.title, it.url))
            }
        }
        UserInfo.appUses = list
    }

}
