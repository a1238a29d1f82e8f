/*
 * Copies each course item's title and url into an InfoData and replaces UserInfo.appProblems with
 * the new list.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object UserCourseConsumer : Consumer<CourseBean> {
    override fun accept(courseBean: CourseBean) {
        val list = ArrayList<InfoData>()
        // A null data field still assigns an empty list, clearing any earlier entries.
        courseBean.data?.let {
            val size = it.size
            for (n in 0 until size) {
                val item = it[n]
                val info = InfoData(item.title, item.url)
                list.add(info)
            }
        }
        UserInfo.appProblems = list
    }
}
