/*
 * Loads help or course content for a product and routes it to a CourseView through two nested
 * consumers, one for the CourseBean and one for failures. Both hide loading before showing
 * anything.
 */
package app.device.presenter

import app.mvp.base.BasePresenter
import app.net.ApiException
import app.view.cook.CourseView
import com.pelralia.lexy.mvp.model.bean.single.CourseBean
import com.pelralia.lexy.mvp.model.single.ProductHelpModel
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class ProductHelpPresenter : BasePresenter<CourseView>() {

    private val mModel: ProductHelpModel by instance()

    /**
     * The container is built eagerly when the presenter is constructed, but the model singleton is
     * still created only on its first lookup.
     */
    override val kodein = Kodein {
        bind<ProductHelpModel>() with singleton { ProductHelpModel() }
    }

    fun loadHelpInfo(id: String, type: String, brand: String) {
        // With no attached view, the call returns without subscribing; otherwise both consumers
        // keep this view even if rootView later changes.
        rootView?.let { rootView ->
            addDisposable(mModel.getProductHelpInfo(id, type, brand).subscribe(CourseConsumer(rootView), CourseErrorConsumer(rootView)))
        }
    }

    class CourseConsumer(private val mView: CourseView) : Consumer<CourseBean> {

        override fun accept(bean: CourseBean?) {
            mView.hideLoading()
            // A null bean throws NullPointerException after loading is hidden.
            mView.showCourse(bean!!)
        }
    }

    class CourseErrorConsumer(private val mView: CourseView) : Consumer<Throwable> {

        override fun accept(throwable: Throwable?) {
            mView.hideLoading()
            if (throwable is ApiException) {
                mView.showError("", throwable.code)
            } else {
                mView.showError("", -1)
            }
        }
    }
}
