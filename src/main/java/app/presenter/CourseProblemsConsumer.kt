/*
 * Replaces UserInfo.appProblems with one InfoData per course entry, built from its title and url;
 * a null or empty data list stores an empty list.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseProblemsConsumer : Consumer<CourseBean> {

    override fun accept(t: CourseBean) {
        val list = t.data
        val infoList = ArrayList<InfoData>()
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                infoList.add(InfoData(it.title, it.url))
            }
        }
        UserInfo.appProblems = infoList
    }
}
