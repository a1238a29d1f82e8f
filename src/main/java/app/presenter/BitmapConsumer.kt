/*
 * Casts the emitted value to a Bitmap and shows it only when the presenter's current rootView is
 * an ImageView2; otherwise nothing happens.
 */
package app.presenter

import android.graphics.Bitmap
import app.mvp.view.ImageView2
import io.reactivex.functions.Consumer

class BitmapConsumer<T>(private val presenter: QRCodePresenter, filePath: String) : Consumer<T> {
    override fun accept(obj: T) {
        val bitmap = obj as Bitmap
        (presenter.rootView as? ImageView2)?.showBitmap(bitmap)
    }
}
