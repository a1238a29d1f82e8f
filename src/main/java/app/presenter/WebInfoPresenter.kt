/*
 * Fetches product help entries through WebInfoModel and saves their titles and URLs in
 * UserInfo.appUses without touching the view. Failures are discarded, so a failed fetch leaves the
 * earlier list unchanged.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.WebInfoView
import com.pelralia.lexy.mvp.model.WebInfoModel
import com.pelralia.lexy.mvp.model.bean.InfoData
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class WebInfoPresenter : BasePresenter<WebInfoView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<WebInfoModel>() with singleton { WebInfoModel() }
    }

    val mModel: WebInfoModel by instance()

    fun loadProductHelp() {
        // The arguments are fixed literals, so every call sends the same request.
        val disposable = mModel.getProductHelpInfo("", "3", 1.toString())
                .subscribe(WebCourseListConsumer, EmptyErrorConsumer)
        addDisposable(disposable)
    }

    /**
     * The mapping matches CourseListConsumer2: a null or empty result still replaces appUses with
     * an empty list.
     */
    private object WebCourseListConsumer : Consumer<Any> {
        override fun accept(result: Any) {
            val data = (result as CourseBean).data
            val list = arrayListOf<InfoData>()
            if (data != null && !data.isEmpty()) {
                data.forEach { bean ->
                    list.add(InfoData(bean.title, bean.url))
                }
            }
            UserInfo.appUses = list
        }
    }

    // Errors are ignored
    private object EmptyErrorConsumer : Consumer<Any> {
        /**
         * Only the cast runs; nothing reaches the view or the stored list.
         */
        override fun accept(result: Any) {
            val e = result as Throwable
        }
    }

}
