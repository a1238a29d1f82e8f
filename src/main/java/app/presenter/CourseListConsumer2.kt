/*
 * Copies each course entry's title and URL into a new InfoData list and stores it in
 * UserInfo.appUses, replacing the earlier list even when the data is null or empty.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer

object CourseListConsumer2 : Consumer<Any> {
    override fun accept(result: Any) {
        val data = (result as CourseBean).data
        val list = arrayListOf<InfoData>()
        // Null or empty data skips the loop, so appUses becomes an empty list rather than keeping
        // old entries.
        if (data != null && !data.isEmpty()) {
            data.forEach { bean ->
                list.add(InfoData(bean.title, bean.url))
            }
        }
        UserInfo.appUses = list
    }
}
