/*
 * Turns each item of a CourseBean into an InfoData of its title and url, then replaces
 * UserInfo.appProblems with that list.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer
import java.util.ArrayList

class CourseListConsumer3<T> : Consumer<T> {
    companion object {
        /**
         * A single shared instance serves every subscription, because the consumer keeps no state.
         */
        val instance : CourseListConsumer3<*> = CourseListConsumer3<Any>()
    }

    override fun accept(t: T) {
        val bean = t as CourseBean
        val list = bean.data
        val infoList = ArrayList<InfoData>()
        // A null or empty data list still stores an empty list.
        if (null != list && list.isNotEmpty()) {
            list.forEach {
                infoList.add(InfoData(it.title, it.url))
            }
        }
        UserInfo.appProblems = infoList
    }
}
