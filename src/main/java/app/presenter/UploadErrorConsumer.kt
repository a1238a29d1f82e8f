/*
 * On an upload failure, passes an empty string to showImageUrl on the presenter's ImageView2, if
 * one is attached.
 */
package app.presenter

import android.graphics.Bitmap
import app.mvp.view.ImageView2
import io.reactivex.functions.Consumer

class UploadErrorConsumer(val presenter: QRCodePresenter, bitmap: Bitmap): Consumer<Any> {

    override fun accept(t: Any) {
        val throwable = t as Throwable
        // A non-null view of another type makes this cast throw.
        val view = presenter.rootView as ImageView2?
        if(view != null){
            view.showImageUrl("")
        }
    }
}
