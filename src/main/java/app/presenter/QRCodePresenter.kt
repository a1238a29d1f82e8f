package app.presenter

import android.content.Context
import android.graphics.Bitmap
import app.mvp.base.BasePresenter
import app.mvp.view.ImageView2
import com.pelralia.lexy.mvp.model.QRCodeModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Injects a QR code model lazily through Kodein; no method here uses it.
 */
class QRCodePresenter : BasePresenter<ImageView2>() {

    override val kodein = Kodein.lazy {
        bind<QRCodeModel>() with singleton { QRCodeModel() }
    }
    private val model: QRCodeModel by instance()

    /** Asks the server for the sharing code of the devices (ids joined by ","); the view gets it in showImagePath. */
    fun getShareInfo(std: String, cs: String) {
        rootView?.let {
            it.showLoading()
            addDisposable(model.getShareInfo(std, cs).subscribe(DataStringConsumer(it), ImageErrorConsumer(it)))
        }
    }

    /** Draws the QR code of msg; the view gets the bitmap (null on failure) in showBitmap. */
    fun createQRCode(context: Context, msg: String) {
        addDisposable(model.createQRCode(context, msg).subscribe(BitmapConsumer(this, msg), BitmapErrorConsumer(this, msg)))
    }

    /** Saves the QR code to the album; the view gets the file path ("" on failure) in showImageUrl. */
    fun saveQRCode(context: Context, bitmap: Bitmap) {
        addDisposable(model.saveQRCode(context, bitmap).subscribe(ImageUrlConsumer(this, bitmap), UploadErrorConsumer(this, bitmap)))
    }
}
