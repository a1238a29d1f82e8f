/*
 * Passes a received image URL to the QRCodePresenter's current view; nothing happens when no view
 * is attached.
 */
package app.presenter

import android.graphics.Bitmap
import app.mvp.view.ImageView2
import io.reactivex.functions.Consumer

class ImageUrlConsumer(private val presenter: QRCodePresenter, bitmap: Bitmap) : Consumer<String> {
    override fun accept(t: String) {
        val view = presenter.rootView as ImageView2?
        view?.showImageUrl(t)
    }
}
