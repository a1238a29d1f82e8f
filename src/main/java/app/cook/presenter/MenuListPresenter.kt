/*
 * Loads a page of menu items through a model held as a singleton in this presenter's own Kodein
 * container. It subscribes with two nested consumers that pass the list, or an error code, to the
 * view. The subscription is registered with the base presenter so it can be disposed later.
 */
package app.cook.presenter

import app.mvp.base.BasePresenter
import app.net.ApiException
import app.view.standard.StdOtherListView
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.standradization.StdMenuListModel
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class MenuListPresenter: BasePresenter<StdOtherListView>(),KodeinAware {

    /**
     * Each presenter builds its own container, so the singleton means one model per presenter
     * instance.
     */
    override val kodein = Kodein(false) {
        bind<StdMenuListModel>() with singleton { StdMenuListModel()}
    }

    private val mModel by instance<StdMenuListModel>()

    fun loadMenuList(menuType:Int,keyWord:String,pageStart:Int){
        // With no view attached, no request is made and nothing is subscribed.
        rootView?.let {
            val disposable = mModel.getMenuList(menuType,keyWord,pageStart)
                    .subscribe(
                            MenuListSuccessConsumer(it),
                            MenuListErrorConsumer(it)
                    )
            addDisposable(disposable)
        }
    }


    private class MenuListSuccessConsumer<T>(private val view: StdOtherListView):Consumer<T> {
        override fun accept(obj: T) {
            // This is an unchecked cast. The element type is Nothing, so the data is passed
            // straight to the view without reading any items.
            val it = obj as StdResponseBean<List<Nothing>>
            view.showOtherList(it.data)
        }
    }

    private class MenuListErrorConsumer<T>(private val view: StdOtherListView):Consumer<T> {
        override fun accept(throwable: T) {
            // Non-API failures map to -1. Unlike the device-detail error consumers, this one does
            // not hide a loading indicator.
            if (throwable is ApiException) {
                view.showError("", throwable.code)
            } else {
                view.showError("", -1)
            }
        }
    }

}
