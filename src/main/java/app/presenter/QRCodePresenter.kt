package app.presenter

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
}
