/*
 * Success handler for MenuPresenter menu requests. It casts the item to
 * StdResponseBean<StdMenuBean>, hides loading, then shows the menu, or the server message and code
 * (0 when absent) on failure.
 */
package app.cook.presenter

import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.functions.Consumer

class MenuResultConsumer<T>(private val presenter: MenuPresenter) : Consumer<T> {

    override fun accept(t: T) {
        val resp = t as StdResponseBean<StdMenuBean>
        presenter.rootView?.apply {
            hideLoading()
            if (resp.success) {
                showFuncMenu(resp.data)
            } else {
                showError(resp.msg ?: "", resp.code ?: 0)
            }
        }
    }
}
