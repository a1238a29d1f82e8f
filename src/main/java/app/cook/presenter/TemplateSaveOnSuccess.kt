/*
 * Handles a template response. On success it saves the returned bounds string as the product's
 * cached potProperty and shows the keys of the parsed pot items as device names. On failure it
 * shows the response message and code.
 */
package app.cook.presenter

import com.pelralia.lexy.mvp.model.bean.standradization.StdPotProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class TemplateSaveOnSuccess(val presenter: DeviceDetailPresenter, val productId: Int): Consumer<StdResponseBean<StdProperty>> {

    override fun accept(t: StdResponseBean<StdProperty>) {
        val v = presenter.rootView
        v?.apply {
            hideLoading()
            if (t.success) {
                var tv = presenter.mModel.query(productId)?.firstOrNull()
                if (tv == null) {
                    tv = StdTemplateTypeDB()
                    tv.productId = productId
                    // Null bounds are stored as an empty string in both branches.
                    tv.potProperty = (t.data as StdProperty).bounds ?: ""
                } else {
                    tv.potProperty = (t.data as StdProperty).bounds ?: ""
                }
                presenter.mModel.insertData(tv)
                // This parses the raw bounds rather than the stored value; null or empty bounds
                // give no pots.
                val items = Gson().fromJson((t.data as StdProperty).bounds, StdPotProperty::class.java)?.items.orEmpty()
                v.showStdDeviceNames(items.keys.toList())
            } else {
                // A missing message and code default to an empty string and 0, unlike the -1 used
                // by the other error handlers.
                v.showError(t.msg ?: "", t.code ?: 0)
            }
        }
    }
}
