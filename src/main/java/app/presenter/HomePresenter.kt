/*
 * Presenter for a HomeView that holds a HomeModel singleton from its own lazy Kodein container,
 * plus mutable paging state.
 */
package app.presenter

import app.mvp.base.BasePresenter
import app.mvp.view.HomeView
import com.pelralia.lexy.mvp.model.HomeModel
import com.pelralia.lexy.mvp.model.bean.HomeBean
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class HomePresenter : BasePresenter<HomeView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<HomeModel>() with singleton { HomeModel() }
    }

    val homeModel: HomeModel by instance()
    var homeBean: HomeBean? = null
    /**
     * Written by HomeIssueConsumer from each loaded HomeBean.
     */
    var nextPageUrl: String? = null

}
