/*
 * A PageView that takes one CourseBean to show through showCourse.
 */
package app.view.cook

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.single.CourseBean

interface CourseView: PageView {
    fun showCourse(course: CourseBean)
}
