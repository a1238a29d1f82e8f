/*
 * Handles the reply to saving a menu by hiding the loading indicator and handing the
 * SingleMenuBean to the view, along with whether it was an edit.
 */
package app.device.presenter

import app.view.cook.CookStartView
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import io.reactivex.functions.Consumer
import java.util.HashMap

class MenuSaveConsumer<T>(private val view: CookStartView,
                          presenter: DownloadMenuPresenter, map: HashMap<*, *>,
                          private val isEdit: Boolean
) : Consumer<T> {
    override fun accept(t: T) {
        view.hideLoading()
        view.showSingleMenu(t as SingleMenuBean, isEdit)
    }
}
