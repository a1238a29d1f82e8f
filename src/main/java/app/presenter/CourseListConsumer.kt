/*
 * Rx success handler that rebuilds UserInfo.appUses from a CourseBean, with one InfoData of title
 * and url per course; a null bean or empty data stores an empty list.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseListConsumer : Consumer<CourseBean> {

    override fun accept(t: CourseBean?) {
        val data = t?.data
        val list = ArrayList<InfoData>()
        if (data != null && data.isNotEmpty()){
            for (course in data) {
                list.add(InfoData(course.title, course.url))
            }
        }
        UserInfo.appUses = list
    }

}
