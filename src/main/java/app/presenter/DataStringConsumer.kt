/*
 * Casts the result to DataStringBean and passes its data to showImagePath, substituting an empty
 * string when data is null.
 */
package app.presenter

import app.mvp.view.ImageView2
import com.pelralia.lexy.mvp.model.bean.DataStringBean
import io.reactivex.functions.Consumer

class DataStringConsumer<T>(private val view:ImageView2):Consumer<T>{
    override fun accept(`object`: T) {
        val bean = `object` as DataStringBean
        view.showImagePath(bean.data?:"")
    }
}
