/*
 * On an error, passes null to showBitmap when the presenter's current rootView is an ImageView2,
 * so any shown image is cleared.
 */
package app.presenter

import app.mvp.view.ImageView2
import io.reactivex.functions.Consumer

class BitmapErrorConsumer<T>(private val presenter: QRCodePresenter, filePath: String) : Consumer<T> {
    override fun accept(obj: T) {
        val error = obj as Throwable
        (presenter.rootView as? ImageView2)?.showBitmap(null)
    }
}
